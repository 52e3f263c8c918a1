package com.nearme.game.service.overseaassetstransfer.helper;

import com.heytap.game.sdk.domain.dto.user.GameAccountsDto;
import com.nearme.game.service.ui.activity.BaseLoginActivity;
import com.nearme.gamecenter.sdk.account.R;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;

/**
 * The login's part of moving an oversea account's assets: the answers that say an account was or
 * must be transferred. Without the transfer pages the login ends as a failure.
 */
public class OverseaTransferHelper {

    public interface TransferDialogCallback {
        void onResult(int transferType);
    }

    public interface TransferResultCallback {
        void onResult(int transferType);

        void onRelogin();
    }

    public void showTransferDialog(BaseLoginActivity activity, int transferType, String userName, String token,
                                   String msg, TransferDialogCallback callback) {
        fail(activity, msg);
    }

    public void handleTransfer(BaseLoginActivity activity, int transferType, GameAccountsDto dto,
                               TransferResultCallback callback) {
        fail(activity, dto.getMsg());
    }

    public void showMessage(BaseLoginActivity activity, String msg) {
        fail(activity, msg);
    }

    public void dismiss() {
    }

    private void fail(BaseLoginActivity activity, String msg) {
        ToastUtil.show(activity, msg == null ? activity.getString(R.string.gcsdk_login_failed) : msg);
        activity.showLoginFailure(1010, activity.getString(R.string.gcsdk_login_failed), BaseLoginActivity.CODE_10,
                null, 4);
    }
}
