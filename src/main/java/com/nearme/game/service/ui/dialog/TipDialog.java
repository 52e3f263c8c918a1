package com.nearme.game.service.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nearme.gamecenter.sdk.account.R;
import com.nearme.gamecenter.sdk.framework.ui.dialog.BaseDialog;

/**
 * Tells the player that the game cannot be played without a login, with a button to log in again.
 */
public class TipDialog extends BaseDialog {
    private View.OnClickListener confirmListener;

    public TipDialog(Activity activity) {
        super(activity);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gcsdk_login_tip_dialog);
        setCancelable(false);
        findViewById(R.id.gcsdk_login_tip_confirm_btn).setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
    }
}
