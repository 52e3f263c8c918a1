package com.nearme.gamecenter.sdk.framework.interactive;

import android.content.Context;

import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;

/**
 * The account part: login state, tokens and account data.
 */
public interface AccountInterface {

    AccountInfo getGameLoginInfo();

    AltInfo getAltInfo();

    String getGameToken();

    String getGameOrSdkToken();

    String getGameOrSdkOrUCToken();

    int getAge();

    boolean isAccountEqual2UC(Context context);

    String getUCAppPackageName(Context context);

    String getUCAppVersionCode(Context context);
}
