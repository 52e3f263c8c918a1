package com.nearme.gamecenter.sdk.base;

/**
 * Settings shared by the base layer: debug mode, where the current launch came from, and the
 * state of the login.
 */
public class BaseConfig {
    public static boolean DEBUG = false;
    public static String launchSource = "";
    public static String launchScene = "";
    /** Set when the light real-name verification must not be used. */
    public static boolean lightVerifyBlocked = false;
    /** The origin and secret of the ad last shown, for its reports. */
    public static String adOrigin;
    public static String adSecret;
    /** The other success code some account answers carry besides "200". */
    public static final String RESPONSE_CODE_SUCCESS_ALT = "0";
    private static boolean loginStarted;
    private static boolean onePlusLogin;
    private static boolean ucSupported = true;

    public static boolean isLoginStarted() {
        return loginStarted;
    }

    public static void setLoginStarted(boolean started) {
        loginStarted = started;
    }

    /** Login goes through the device maker's own account instead of the user center. */
    public static boolean isOnePlusLogin() {
        return onePlusLogin;
    }

    public static void setOnePlusLogin(boolean onePlus) {
        onePlusLogin = onePlus;
    }

    /** Whether the user center (account) app can serve the login. */
    public static boolean isUcSupported() {
        return ucSupported;
    }

    public static void setUcSupported(boolean supported) {
        ucSupported = supported;
    }
}
