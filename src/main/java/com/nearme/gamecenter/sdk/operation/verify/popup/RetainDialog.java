/*
 * Asks, over a forced real-name pop-up, whether to leave or stay. The exit button dismisses and
 * hands over to RealNameVerifyManager.showExitGameGuide; the stay button only dismisses, leaving
 * the pop-up beneath. Each new dialog replaces the static instance that Companion.getInstance
 * returns.
 */
package com.nearme.gamecenter.sdk.operation.verify.popup;

import android.widget.TextView;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.ui.dialog.BaseDialog;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.verify.RealNameVerifyManager;

/**
 * Shown when the player closes a forced real-name pop-up: leave the game, or go on verifying.
 */
public class RetainDialog extends BaseDialog {
    public static final Companion Companion = new Companion();
    private static RetainDialog instance;

    public static class Companion {
        public RetainDialog getInstance() {
            return instance;
        }
    }

    public RetainDialog(BaseActivity activity) {
        super(activity.getProxyActivity());
        // Not cancelable, so back or an outside tap cannot close it; the player must pick one of
        // the two buttons.
        setCancelable(false);
        setContentView(R.layout.gcsdk_real_name_two_button_layout);
        ((TextView) findViewById(R.id.gcsdk_real_name_dialog_message)).setText(R.string.gcsdk_real_name_retain_tips);
        TextView exit = findViewById(R.id.gcsdk_real_name_dialog_first);
        exit.setText(R.string.gcsdk_real_name_retain_exit);
        exit.setOnClickListener(v -> {
            dismiss();
            RealNameVerifyManager.getInstance().showExitGameGuide();
        });
        TextView stay = findViewById(R.id.gcsdk_real_name_dialog_second);
        stay.setText(R.string.gcsdk_real_name_retain_continue);
        stay.setOnClickListener(v -> dismiss());
        // Stored only once the views and listeners are wired.
        instance = this;
    }
}
