package com.nearme.game.service.account.helper.uc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.nearme.game.service.account.helper.AccountHelper;
import com.nearme.gamecenter.sdk.base.BaseConfig;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.oppo.usercenter.opensdk.visitor.UcVisitorUpgradeHelper;
import com.oppo.usercenter.sdk.a_2;

/**
 * The SDK's side of the account (user center) app: its login, its token and name, its user page,
 * and the upgrade of a visitor account.
 */
public class UcLoginHelper {
    private static final String TAG = "UcLoginHelper";
    /** The user center app version from which it has the user page. */
    private static final int NEW_UC_VERSION = 260;

    /** Set when the account check against the user center is to be skipped (it then fails). */
    public static boolean skipAccountCheck = false;
    /** True while a visitor account is being upgraded. */
    public static boolean upgradeInProgress = false;

    public interface UcUpgradeCallback {
        void onUpgradeSuccess();

        void onUpgradeFailed();
    }

    public static boolean isUcAvailable(Context context) {
        return a_2.getVersionCode(context) > 0;
    }

    /** Prepares the user center SDK, unless its app is missing. */
    public static void prepareLogin(Context context, boolean pluginMissing) {
        Logger.debug(TAG, "prepareLogin, missing = " + pluginMissing);
        BaseConfig.setUcSupported(!pluginMissing);
        if (!pluginMissing) {
            a_2.i(context);
        }
    }

    /** The user center's login; the result comes to the handler. */
    public static void login(Context context, Handler handler) {
        a_2.login(context, handler, SdkConfig.appCode);
    }

    /** Logs in with the user center account of that id. */
    public static void startUcLoginWithToken(Activity activity, Handler handler, String accountId, boolean switchAccount) {
        Logger.debug(TAG, "startUcLoginWithToken " + accountId + ", switch = " + switchAccount);
        AccountHelper.ucLoginPending.set(true);
        a_2.loginAccount(activity, handler, SdkConfig.appCode, accountId);
    }

    /** Asks the user center for the token without a login page where it has one. */
    public static void requestToken(Context context, Handler handler) {
        a_2.login(context, handler, SdkConfig.appCode);
    }

    /** A result came from the user center, so no login is pending any more. */
    public static void onLoginCallback(Context context) {
        AccountHelper.ucLoginPending.set(false);
    }

    public static boolean isUcLogin(Context context) {
        return a_2.isLogin(context);
    }

    /** Whether this game has logged in through the user center's account. */
    public static boolean isGameLogin(Context context) {
        return a_2.isGameLogin(context, SdkConfig.appCode);
    }

    public static String getUcToken(Context context) {
        return a_2.getToken(context, SdkConfig.appCode);
    }

    public static String getNickname(Context context) {
        return a_2.getUserName(context);
    }

    public static String getUcSsoid(Context context) {
        return a_2.getSsoid(context);
    }

    /** Whether a failed login is worth a new user center login: it holds another account. */
    public static boolean shouldRetryUcLogin(Context context, String username) {
        return isUcLogin(context) && !TextUtils.equals(getNickname(context), username);
    }

    public static boolean hasNewUc(Context context) {
        return getVersionCode(context) >= NEW_UC_VERSION;
    }

    public static void openUserPage(Context context) {
        a_2.openUserPage(context);
    }

    public static String getPackageName(Context context) {
        return a_2.PACKAGE;
    }

    public static int getVersionCode(Context context) {
        return a_2.getVersionCode(context);
    }

    /**
     * A visitor account is upgraded to a full one first; any other account is ready at once.
     */
    public static void startUcUpgrade(Activity activity, AccountInfo info, UcUpgradeCallback callback) {
        if (info != null && "visitor".equalsIgnoreCase(info.getStatus())) {
            upgradeInProgress = true;
            UcVisitorUpgradeHelper.startUpgrade(activity, toUpgradeListener(callback));
        } else {
            callback.onUpgradeSuccess();
        }
    }

    public static UcVisitorUpgradeHelper.UpgradeListener toUpgradeListener(final UcUpgradeCallback callback) {
        return new UcVisitorUpgradeHelper.UpgradeListener() {
            @Override
            public void onUpgrade(boolean success) {
                upgradeInProgress = false;
                if (success) {
                    callback.onUpgradeSuccess();
                } else {
                    callback.onUpgradeFailed();
                }
            }
        };
    }
}
