package com.nearme.game.service.overseaassetstransfer.helper;

import android.content.Intent;

import com.heytap.game.sdk.domain.dto.user.GameAccountsDto;
import com.nearme.game.service.overseaassetstransfer.activity.AssetsTransferGuideActivity;
import com.nearme.game.service.overseaassetstransfer.dialog.AssetsTransferDialog;
import com.nearme.game.service.ui.activity.BaseLoginActivity;
import com.nearme.gamecenter.sdk.framework.utils.launcher.IntentLauncher;

/**
 * The login's part of moving an oversea account's assets: the answers that say an account was or
 * must be transferred show an AssetsTransferDialog of their type. Exit and enter game go back to the
 * login through the callbacks, switch account logs in again, and authorize opens the transfer's
 * guide screen for the account; the dialog stays until dismiss() once the transfer is authorized.
 */
public class OverseaTransferHelper {
    private AssetsTransferDialog dialog;

    public interface TransferDialogCallback {
        void onResult(int transferType);
    }

    public interface TransferResultCallback {
        void onResult(int transferType);

        void onRelogin();
    }

    /** Types 3 and 4: exit the game, or (re-)authorize the transfer of this account. */
    public void showTransferDialog(final BaseLoginActivity activity, int transferType, final String userName,
                                   final String token, String msg, final TransferDialogCallback callback) {
        show(activity, transferType, msg, new AssetsTransferDialog.ActionListener() {
            @Override
            public void onLeftButtonClick(int type) {
                callback.onResult(type);
            }

            @Override
            public void onRightButtonClick() {
                Intent intent = new Intent();
                intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
                intent.putExtra(AssetsTransferGuideActivity.userNameExtraKey, userName);
                intent.putExtra(AssetsTransferGuideActivity.tokenExtraKey, token);
                intent.setClass(activity, AssetsTransferGuideActivity.class);
                IntentLauncher.startActivity(activity, intent);
            }
        });
    }

    /** Types 1, 2 and 5: exit (or, for 5, enter) the game, or switch account. */
    public void handleTransfer(BaseLoginActivity activity, int transferType, GameAccountsDto dto,
                               final TransferResultCallback callback) {
        show(activity, transferType, dto.getMsg(), new AssetsTransferDialog.ActionListener() {
            @Override
            public void onLeftButtonClick(int type) {
                callback.onResult(type);
            }

            @Override
            public void onRightButtonClick() {
                dismiss();
                callback.onRelogin();
            }
        });
    }

    /** The transfer is under way: the dialog's only button exits the game. */
    public void showMessage(BaseLoginActivity activity, String msg) {
        show(activity, AssetsTransferDialog.TYPE_TRANSFERRING, msg, null);
    }

    private void show(BaseLoginActivity activity, int transferType, String msg,
                      AssetsTransferDialog.ActionListener listener) {
        dismiss();
        dialog = new AssetsTransferDialog(activity, transferType, msg);
        dialog.setOwnerActivity(activity);
        dialog.setListener(listener);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
