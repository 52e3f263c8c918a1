/*
 * Hosts the real-name pop-up in its own activity. onCreate rebuilds the server's pop-up settings
 * from the JSON in the intent, pairs them with the messenger and RealNameVerifyManager's current
 * handler, and shows the dialog. onDestroy dismisses the dialog if it is still up and clears the
 * manager's dialog-launching flag.
 */
package com.nearme.gamecenter.sdk.operation.verify;

import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;

import com.heytap.game.sdk.domain.dto.realname.RealNamePopup;
import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.operation.verify.popup.VerifyPopupDialog;

/**
 * The screen of the real-name pop-up: it shows VerifyPopupDialog with the server's settings that
 * RealNameVerifyManager passes (EXTRA_DATA_DIALOG) and the messenger that hears the result.
 */
public class RealNameVerifiedActivity extends BaseActivity {
    private VerifyPopupDialog dialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // A null popup here makes VerifyPopupDialog treat the pop-up as not forced.
        RealNamePopup popup = JsonUtil.fromJson(intent.getStringExtra("EXTRA_DATA_DIALOG"), RealNamePopup.class);
        Messenger messenger = intent.getParcelableExtra("EXTRA_MESSENGER_DIALOG");
        dialog = new VerifyPopupDialog(this, popup, messenger, RealNameVerifyManager.getCurrentHandler());
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared on every destroy, whatever ended the screen, and only after the dialog is gone.
        RealNameVerifyManager.setDialogLaunching(false);
        super.onDestroy();
    }
}
