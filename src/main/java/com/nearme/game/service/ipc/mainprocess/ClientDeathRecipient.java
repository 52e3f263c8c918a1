package com.nearme.game.service.ipc.mainprocess;

import android.os.IBinder;

import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;

/**
 * The game's side of the Messenger died: the SDK's screens close with it.
 */
public class ClientDeathRecipient implements IBinder.DeathRecipient {
    private static final String TAG = "ClientDeathRecipient";

    @Override
    public void binderDied() {
        Logger.warn(TAG, "game client died");
        BaseActivity.destoryAllSdkActivities();
    }
}
