package com.nearme.game.service.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.game.service.account.DefaultAccountManager;
import com.nearme.game.service.account.helper.AccountHelper;
import com.nearme.gamecenter.sdk.account.R;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;

import java.util.List;

/**
 * The accounts the player logged in with here, newest first, to log in with one of them. An
 * account whose token expired logs in again through the account app.
 */
public class AccountListDialog extends LoginDialogHost {
    /** True while the dialog is open. */
    public static boolean isShowing;
    /** Set when the player picked an account here, until the login's risk check takes it. */
    public static boolean accountSwitched;

    private final AccountInfo current;
    private List<AccountInfo> accounts;

    public interface AccountListCallback {
        void onAccountSelected(String token, String password, String username);

        void onUcAccountSelected(String accountId);

        void onCancelled();
    }

    public AccountListDialog(Activity activity, AccountInfo current) {
        super(activity);
        this.current = current;
    }

    public static void setAccountSwitched(boolean switched) {
        accountSwitched = switched;
    }

    /** The accounts to offer; without this the stored ones are offered. */
    public void setAccounts(List<AccountInfo> accounts) {
        this.accounts = accounts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnShowListener(d -> isShowing = true);
        setOnDismissListener(d -> isShowing = false);
    }

    @Override
    protected String title() {
        return activity.getString(R.string.gcsdk_account_list_title);
    }

    @Override
    protected void loadRows() {
        List<AccountInfo> list = accounts != null ? accounts : DefaultAccountManager.flushCaches().getSortedAccounts();
        for (final AccountInfo account : list) {
            final String name = account.getShowAccountName();
            boolean expired = TextUtils.isEmpty(account.getTokenKey()) || AccountHelper.accountIdSet.contains(account.getUsername());
            String text = current != null && TextUtils.equals(current.getUid(), account.getUid())
                    ? activity.getString(R.string.gcsdk_account_list_current, name) : name;
            addRow(text, v -> {
                setAccountSwitched(true);
                if (callback == null) {
                    return;
                }
                if (expired) {
                    callback.onUcAccountSelected(account.getUid());
                } else {
                    callback.onAccountSelected(account.getTokenKey(), null, account.getUsername());
                }
            });
        }
    }

    @Override
    protected void onOtherAccount() {
        requestUcSwitch();
    }
}
