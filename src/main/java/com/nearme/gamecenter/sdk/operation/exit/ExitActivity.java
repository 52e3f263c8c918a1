package com.nearme.gamecenter.sdk.operation.exit;

import android.os.Bundle;

import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;

/**
 * The screen of the game's exit request: it shows the exit guide and answers the request, 1001
 * when the player exits (the game then ends) and 1004 when the player stays.
 */
public class ExitActivity extends BaseActivity {
    private static final String TAG = "ExitActivity";
    public static final int RESULT_EXIT = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ExitGuiderDialog(this, getProxyActivity(), false).show();
    }

    /**
     * The player chose to exit: the game gets the result that ends it.
     */
    public void doExit() {
        Logger.debug(TAG, "exit the game");
        sendResult("exit game.", RESULT_EXIT);
        finish();
    }
}
