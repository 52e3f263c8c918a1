package com.nearme.game.service.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlalor.accountsdk.auth.OPAuthFuture;
import com.ixlalor.accountsdk.auth.OPAuthInfo;
import com.ixlalor.accountsdk.auth.OPAuthProviderImpl;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.gamecenter.sdk.base.BaseConfig;
import com.nearme.gamecenter.sdk.base.executor.ExecutorHolder;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.callback.login.LoginCallback;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.OnePlusAccountInterface;

/**
 * The device maker's own account (on its phones): whether its app serves the login, its token, and
 * its login.
 */
public class OnePlusAccountHelper implements OnePlusAccountInterface {
    private static final String TAG = "OnePlusAccountHelper";
    static final String ACCOUNT_PACKAGE = "com.oneplus.account";
    static final String LOGIN_ACTION = "com.oneplus.account.action.LOGIN";

    private static String token;
    private static String refreshToken;
    private static LoginCallback loginCallback;
    private static boolean inited;

    public interface LoginListener {
        void onResult(Bundle bundle);

        void onError(Exception e);
    }

    public static void init(Context context) {
        inited = true;
        Logger.debug(TAG, "init, account app " + new OnePlusAccountHelper().onePlusAccountAppInstalled(context));
    }

    /** The login goes through this account: the device's brand, with its account app in service. */
    public static boolean isOnePlusAccount(Context context) {
        OnePlusAccountHelper helper = new OnePlusAccountHelper();
        return inited && "ONEPLUS".equalsIgnoreCase(Build.BRAND) && helper.isOnePlusAccountAppEnable(context)
                && helper.hasOneplusLoginActivity(context);
    }

    /** The login page must be the one of this account (the user center said so, or the device). */
    public static boolean shouldUseOnePlusLogin(Context context) {
        return BaseConfig.isOnePlusLogin() || isOnePlusAccount(context);
    }

    public static String getToken() {
        return token;
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    /** Hands the token this account gave to the callback set before, or its failure. */
    public static void requestToken(Context context) {
        LoginCallback callback = loginCallback;
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            callback.onLoginFailed("no token of the device account");
        } else {
            callback.onLoginSuccess(token);
        }
    }

    /**
     * Logs in with the device account through its SDK's authorization (OPAuthProviderImpl): a
     * token refresh when an earlier login left a refresh token, else the authorization page. The
     * listener gets, on the main thread, the Bundle with "token" (or "errCode"), or the failure
     * (a cancel too).
     */
    public static void login(Activity activity, final LoginListener listener) {
        final OPAuthFuture<Bundle> future = new OPAuthProviderImpl().refresh(activity,
                new OPAuthInfo(String.valueOf(SdkConfig.getAppId()), refreshToken));
        ExecutorHolder.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                final MainThreadHandler main = new MainThreadHandler();
                try {
                    final Bundle result = future.getResult();
                    if (!TextUtils.isEmpty(result.getString("token"))) {
                        token = result.getString("token");
                        refreshToken = result.getString("refreshToken", refreshToken);
                    }
                    main.post(() -> listener.onResult(result));
                } catch (final Exception e) {
                    main.post(() -> listener.onError(e));
                }
            }
        });
    }

    @Override
    public boolean onePlusAccountAppInstalled(Context context) {
        return packageInfo(context) != null;
    }

    @Override
    public boolean isOnePlusAccountAppEnable(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.applicationInfo != null && info.applicationInfo.enabled
                && (info.applicationInfo.flags & ApplicationInfo.FLAG_INSTALLED) != 0;
    }

    @Override
    public String getOnePlusVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    @Override
    public boolean hasOneplusLoginActivity(Context context) {
        Intent intent = new Intent(LOGIN_ACTION).setPackage(ACCOUNT_PACKAGE);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(ACCOUNT_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
