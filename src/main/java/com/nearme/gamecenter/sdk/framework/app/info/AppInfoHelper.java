package com.nearme.gamecenter.sdk.framework.app.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.nearme.aidl.UserEntity;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.basic.GameException;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.oppo.usercenter.sdk.a_2;

/**
 * What the SDK tells of the app it runs in, and what it asks the account (user center) app about
 * its account: whether one is logged in, its token and its country.
 */
public class AppInfoHelper {
    private static final int UC_SUCCESS = 30001001;

    /**
     * "package:versionName:versionCode" of the app, or just the package when it cannot be read.
     */
    public static String getAppInfo(Context context) {
        String packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageName + ":" + info.versionName + ":" + info.versionCode;
        } catch (Exception e) {
            return packageName;
        }
    }

    /** Whether the account app has an account logged in. */
    public static void checkHasLogin(Context context, final ResultCallback<Boolean, GameException> callback) {
        final boolean login = a_2.isLogin(context);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(login));
    }

    /** The account app's account with a fresh token. */
    public static void getUserEntity(Context context, ResultCallback<UserEntity, GameException> callback) {
        a_2.login(context, entityHandler(callback), SdkConfig.appCode);
    }

    /** Logs in through the account app, which may show its login page first. */
    public static void requestLogin(Context context, ResultCallback<UserEntity, GameException> callback) {
        a_2.a(context, entityHandler(callback), SdkConfig.appCode, "");
    }

    /** The country of the account app's account. */
    public static void getUserCountry(Context context, final ResultCallback<String, GameException> callback) {
        final String country = a_2.getCountry(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (country == null) {
                callback.onFailure(new GameException("-1", "no account in the account app"));
            } else {
                callback.onSuccess(country);
            }
        });
    }

    private static Handler entityHandler(final ResultCallback<UserEntity, GameException> callback) {
        return new Handler(Looper.getMainLooper(), msg -> {
            UserEntity entity = (UserEntity) msg.obj;
            if (entity.getResult() == UC_SUCCESS) {
                callback.onSuccess(entity);
            } else {
                callback.onFailure(new GameException(String.valueOf(entity.getResult()), entity.getResultMsg()));
            }
            return true;
        });
    }
}
