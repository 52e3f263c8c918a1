/*
 * Fills the shared login dialog with the alts of the given token. loadRows, run from the host's
 * onCreate, asks the server and adds one row per alt when the answer arrives. Picking a row hands
 * that AltInfo to the switch-role callback. A bad answer or a network error only shows a toast and
 * leaves the rows empty. The other-account button asks the account app's login through the host's
 * messenger.
 */
package com.nearme.game.service.ui.dialog;

import android.app.Activity;

import com.heytap.game.sdk.domain.dto.user.GameAccountsDto;
import com.nearme.game.service.account.helper.AccountHelper;
import com.nearme.game.service.ui.request.UserInfoFetcher;
import com.nearme.gamecenter.sdk.account.R;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.network.internal.NetWorkError;

/**
 * The game roles (alts) of the logged-in account, loaded from the server for its token, to play
 * with another one.
 */
public class SwitchRoleDialog extends LoginDialogHost {
    private final AccountInfo accountInfo;
    private final String token;
    /**
     * May stay null; a pick then only closes the dialog.
     */
    private SwitchRoleCallback switchRoleCallback;

    public interface SwitchRoleCallback {
        void onRoleSwitched(AltInfo role);
    }

    public SwitchRoleDialog(Activity activity, AccountInfo accountInfo, String token) {
        super(activity);
        this.accountInfo = accountInfo;
        this.token = token;
    }

    public void setSwitchRoleCallback(SwitchRoleCallback callback) {
        this.switchRoleCallback = callback;
    }

    @Override
    protected String title() {
        return activity.getString(R.string.gcsdk_switch_role_title);
    }

    @Override
    protected void loadRows() {
        UserInfoFetcher.fetchAccounts(token, new ResponseListener<GameAccountsDto>() {
            @Override
            public void onResponse(GameAccountsDto dto) {
                // Only code "200" with a user DTO is a usable answer. For example, code "500", or
                // "200" with no user, shows the error toast and adds no rows.
                if (dto == null || !"200".equals(dto.getCode()) || dto.getUserDto() == null) {
                    ToastUtil.show(activity, R.string.gcsdk_get_user_info_error);
                    return;
                }
                for (final AltInfo role : AccountHelper.buildAltInfoList(dto)) {
                    // The host dismisses the dialog before this listener runs, so the callback
                    // gets the role after the dialog is closed.
                    addRow(AccountHelper.resolveDisplayName(accountInfo, role), v -> {
                        if (switchRoleCallback != null) {
                            switchRoleCallback.onRoleSwitched(role);
                        }
                    });
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                ToastUtil.show(activity, R.string.gcsdk_net_error_warn);
            }
        });
    }

    @Override
    protected void onOtherAccount() {
        requestUcLogin();
    }
}
