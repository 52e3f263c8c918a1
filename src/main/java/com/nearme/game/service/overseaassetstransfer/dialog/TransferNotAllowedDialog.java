/*
 * Explains in a dialog why the transfer is refused. initContent fills the shared dialog frame with
 * one message picked by type, a title, and a single button that only dismisses it.
 */
package com.nearme.game.service.overseaassetstransfer.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.account.R;
import com.nearme.gamecenter.sdk.framework.ui.dialog.NewStyleDialog;

/**
 * Tells why the server refused the transfer: 1 the oversea account has logged in to games, 2 the
 * mainland account has a VIP level, 3 it has energy points.
 */
public class TransferNotAllowedDialog extends NewStyleDialog {
    public static final int TYPE_LOGIN_RECORDS_EXIST = 1;
    public static final int TYPE_VIP_LEVEL_EXIST = 2;
    public static final int TYPE_ENERGY_EXIST = 3;
    /**
     * This is fixed at construction. Any value other than 2 or 3, including an unknown one, falls
     * through to the login-records message.
     */
    private final int type;

    public TransferNotAllowedDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void initContent() {
        // The root's background is swapped for this dialog's own drawable before the prompt layout
        // is added to the content frame.
        findViewById(R.id.gcsdk_base_new_style_dialog_root).setBackgroundResource(R.drawable.gcsdk_round_18_383838);
        View content = inflater.inflate(R.layout.gcsdk_oversea_assets_transfer_prompt, null);
        contentFrame.addView(content);
        TextView messageView = (TextView) content.findViewById(R.id.gcsdk_oversea_assets_transfer_prompt_tv);
        // Only 2 and 3 are tested, so type 1 and every unexpected value share the last branch.
        if (type == TYPE_VIP_LEVEL_EXIST) {
            messageView.setText(R.string.gcsdk_transfer_not_allowed_vip_level);
        } else if (type == TYPE_ENERGY_EXIST) {
            messageView.setText(R.string.gcsdk_transfer_not_allowed_energy);
        } else {
            messageView.setText(R.string.gcsdk_transfer_not_allowed_login_records);
        }
        setDialogTitle(getContext().getString(R.string.gcsdk_transfer_not_allowed_title));
        // The lone button just dismisses the dialog, so no result or callback leaves it.
        setUniqueButtonNoLine(getContext().getString(R.string.gcsdk_oversea_assets_transfer_btn_got_it),
                v -> dismiss());
    }
}
