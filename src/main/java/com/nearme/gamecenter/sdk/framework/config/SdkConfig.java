package com.nearme.gamecenter.sdk.framework.config;

import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;

/**
 * The game's settings as init hands them over, and the SDK's own switches.
 */
public class SdkConfig {
    public static boolean DEBUG = false;
    public static boolean DEBUG_LOG = false;
    /** The channel this SDK build is for. */
    public static final String SDK_CHANNEL = "gamecenter";
    /** 1 when the SDK runs inside the game center app itself. */
    public static int sdkType = 0;

    public static String gamePackageName;
    /** The code the SDK is known by to the account (user center) app. */
    public static String appCode = "gamecenter";
    /** Hides the switch button of the login's welcome panel (in account switch mode). */
    public static boolean hideSwitchAccount;
    public static int gameVersionCode;
    public static String gameVersionName;
    public static String imei;
    public static boolean isPortrait;
    /** True in the combined (merged) package's newer version: its dialogs take the combine_ver sizes. */
    public static boolean isCombineVer;
    public static int launchPermission;
    public static String trackMacroValue = "";
    public static String reddotParam = "";
    public static String reddotExtraParam = "";
    /** The pay types the game applied for. */
    public static int payGameType;
    public static int appType;
    /** Set when pay is locked after a signature check failed. */
    public static String payLockSignFail;
    /** Whether the screen has a cutout (fringe). */
    public static boolean hasFringe;
    /** Whether the buoy keeps clear of a hole in the screen (landscape). */
    public static boolean supportHoleScreen;
    /** Whether the buoy starts at 0.464 of the screen's height rather than 40 dp from the top. */
    public static boolean useHeightRatioPosition;
    /** 0 lets a payment on a metered network go through the pay app's own cashier strategy (2). */
    public static int payMode;
    /** The tag key the pay app files the game's payments under. */
    public static String tagKey;
    /** Whether real-name verification may take the light form (name and ID only). */
    public static boolean lightVerifyEnabled;
    /** Whether the pages opened over the home show their own back button. */
    public static boolean isBackVisible = true;
    /** The SDK's variant: 0 is the game center's own. */
    public static int variant;

    private static String appKey = "";
    private static String appSecret;
    private static boolean singleGame;
    private static long appId;
    private static String sdkChannel = "";
    private static boolean daLoginEnabled;
    private static boolean fullScreen;
    private static boolean launchRestricted;
    private static boolean offlineMode;
    private static boolean ucTokenEnabled;
    private static boolean unifiedRealNameEnabled;
    /** 1 when the game came from the app market's channel rather than the game center's. */
    private static int channelType;
    private static boolean accountSwitchMode;
    private static boolean forceLogin;
    private static boolean pendingLogin;
    private static boolean skipUcCheck;
    private static boolean redPointEnabled = true;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppSecret(String secret) {
        appSecret = secret;
    }

    public static void setSingleGame(boolean single) {
        singleGame = single;
    }

    public static void setDebugModel(boolean debug) {
        DEBUG = debug;
    }

    public static void setOrientationPort(boolean portrait) {
        isPortrait = portrait;
    }

    public static void setPkgName(String pkgName) {
        gamePackageName = pkgName;
    }

    public static String getGamePackageName() {
        return gamePackageName;
    }

    public static void setVersionCode(int versionCode) {
        gameVersionCode = versionCode;
    }

    public static void setVersionName(String versionName) {
        gameVersionName = versionName;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static long getAppId() {
        return appId;
    }

    public static boolean isSingleGame() {
        return singleGame;
    }

    /**
     * Whether the game logs its players in with the game center's tokens (an online game): pay
     * then falls back on the user center's and the repaired token, and waits for the pay result.
     */
    public static boolean isGameTokenEnabled() {
        return !singleGame;
    }

    /** Whether the user center's token alone may pay; otherwise a guided payment logs in first. */
    public static boolean isUcTokenEnabled() {
        return ucTokenEnabled;
    }

    public static String getSdkChannel() {
        return sdkChannel;
    }

    public static String getAppPackageName() {
        return gamePackageName;
    }

    /** A DA (main) account logged in. */
    public static void setDaAccount(boolean daAccount) {
        daLoginEnabled = daAccount;
    }

    public static boolean isDaLoginEnabled() {
        return daLoginEnabled;
    }

    public static boolean isOnePlus() {
        return "OnePlus".equalsIgnoreCase(DeviceUtil.getPhoneBrand());
    }

    public static boolean isFullScreen() {
        return fullScreen;
    }

    public static boolean isLaunchRestricted() {
        return launchRestricted;
    }

    public static int getChannelType() {
        return channelType;
    }

    public static boolean isOfflineMode() {
        return offlineMode;
    }

    /** Whether real-name checks follow the server's unified brand scope. */
    public static boolean isUnifiedRealNameEnabled() {
        return unifiedRealNameEnabled;
    }

    /** The switch button changes the account rather than the role. */
    public static boolean isAccountSwitchMode() {
        return accountSwitchMode;
    }

    /** The game cannot be played without a login: a failed login keeps asking. */
    public static boolean isForceLogin() {
        return forceLogin;
    }

    /** A login is queued until an account is set. */
    public static boolean isPendingLogin() {
        return pendingLogin;
    }

    public static void setPendingLogin(boolean pending) {
        pendingLogin = pending;
    }

    /** The account does not have to match the user center's. */
    public static boolean skipUcCheck() {
        return skipUcCheck;
    }

    /** Whether the buoy asks the server for red dots. */
    public static boolean isRedPointEnabled() {
        return redPointEnabled;
    }

    /** The token of the logged-in account (game, else SDK), null when none is. */
    public static String getToken() {
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        return account == null ? null : account.getGameOrSdkToken();
    }
}
