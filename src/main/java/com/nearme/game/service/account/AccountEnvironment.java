package com.nearme.game.service.account;

import android.content.Context;

import com.nearme.game.service.account.helper.AccountHelper;

/**
 * The account part's environment: what it prepares before the first login.
 */
public class AccountEnvironment {

    /** Prepares the account app's SDK and the device's own account, as the login will need them. */
    public static void init(Context context) {
        AccountHelper.startLogin(context);
    }
}
