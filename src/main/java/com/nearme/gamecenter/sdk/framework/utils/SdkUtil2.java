/*
 * Static helpers for an SDK that runs in a host game's process: exiting the game, tracking init
 * state, reading package, version and process details, checking the network, hiding the soft
 * keyboard and hashing or hex-encoding bytes. Most methods are stateless wrappers over
 * PackageManager, ActivityManager and ConnectivityManager that swallow exceptions and return a
 * sentinel such as null, "", -1 or false. Some results are cached in static fields: the plug-in
 * version, the two system-app version codes and the process name. Later calls return the cached
 * value without asking the system again. Callers must supply the plug-in context through
 * setApiPluginContext before getApiPluginContext, getAppPackageName or getCurrentContext can fall
 * back on it.
 */
package com.nearme.gamecenter.sdk.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nearme.game.sdk.common.config.Constants;
import com.nearme.game.sdk.common.util.AppUtil;
import com.nearme.gamecenter.sdk.base.R;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.FrameworkConfig;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.ServiceInterface;
import com.nearme.gamecenter.sdk.framework.launcher.AppLauncher;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.plugin.framework.ApkFileParser;
import com.nearme.plugin.framework.PathUtils;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.os.UCRuntimeEnvironment;
import com.platform.usercenter.tools.os.Version;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SdkUtil2 {
    private static final String TAG = "SdkUtil";
    /**
     * Plug-in context kept for the whole process; it stays null until setApiPluginContext is
     * called, and the getters only log when it is missing.
     */
    private static Context appContext;
    /**
     * Lookup table for bytesToHex: index n gives the lowercase hex digit of the nibble n, so 10
     * maps to 'a'.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    /**
     * Zero until setInitFailed runs, then 1 when init was served or INIT_FAILED (2) when it was
     * refused; it is volatile so a result written on one thread is seen by readers on another.
     */
    private static volatile int initState;
    /**
     * Cache for getPluginVersion: -1 means not read yet, -2 means the read failed, and any other
     * value is the parsed version code.
     */
    private static int pluginVersion = -1;
    /**
     * Cache for getProcessName; an empty or null value makes the next call look the name up again.
     */
    private static String processName;
    private static boolean enabled = true;
    private static boolean inited = false;
    /**
     * Version-code caches where 0 means not read yet; a failed lookup stores -1, which is
     * non-zero, so the lookup is not repeated.
     */
    private static int oplusGamesVersion = 0;
    private static int gameSpaceVersion = 0;
    private static boolean logEnabled = FrameworkConfig.disableLog ? false : true;

    /**
     * Closes every SDK screen and the calling screen, then ends the game in a way that depends on
     * Constants.SDK_JAR_VERSION.
     */
    public static void exitGame(BaseActivity baseActivity, Activity activity) {
        Logger.info(TAG,
                "exitGame:SDK_JAR_VERSION=>" + Constants.SDK_JAR_VERSION);
        BaseActivity.destoryAllSdkActivities();
        baseActivity.finish();
        // For example, 230 takes this branch and only reports result 2001 to the client without
        // killing any process. 215 takes the middle branch, which kills the game process and then
        // reports. 200 takes the last branch, which kills both the game and the SDK plug-in
        // processes and reports nothing.
        if (Constants.SDK_JAR_VERSION >= 222) {
            ServiceInterface service = ServiceLocator.getService(ServiceInterface.class);
            if (service != null) {
                service.sendInvokeResultToClient(2001, "exit game by internal");
            }
        } else if (Constants.SDK_JAR_VERSION >= 211) {
            // If the normal exit throws, System.exit(0) ends the process, so the report below is
            // only sent when exitGameProcess returns.
            try {
                AppUtil.exitGameProcess(activity);
            } catch (Throwable e) {
                LogUtil.logException(e);
                System.exit(0);
            }
            ServiceInterface service = ServiceLocator.getService(ServiceInterface.class);
            if (service != null) {
                service.sendInvokeResultToClient(2001, "exit game by internal");
            }
        } else {
            try {
                AppUtil.exitGameProcess(activity);
                AppUtil.exitSdkPluginProcess(baseActivity);
            } catch (Throwable e) {
                LogUtil.logException(e);
                System.exit(0);
            }
        }
    }

    private static final int INIT_FAILED = 2;

    /** Init ended: refused (failed) or served. */
    public static void setInitFailed(boolean failed) {
        // Any call moves the state out of zero, so isCurrentInitFailed reports only a refusal that
        // was actually recorded, never the state before init.
        initState = failed ? INIT_FAILED : 1;
    }

    public static boolean isCurrentInitFailed() {
        return initState == INIT_FAILED;
    }

    /** Tells the player that the SDK is not served because init failed. */
    public static void handleInitFailed(Activity activity) {
        Logger.warn(TAG, "login after a failed init");
        ToastUtil.show(activity, R.string.gcsdk_init_failed);
    }

    public static boolean canLaunchGcApp(final Context context) {
        // Only logs and passes on the launcher's answer.
        boolean result = AppLauncher.canLaunchGcApp(context);
        Logger.info(TAG, "canLauncherGCApp result = " + result);
        return result;
    }

    public static boolean isAccountEqual2Uc(final Context context) {
        AccountInterface service = ServiceLocator.getService(AccountInterface.class);
        // A missing account service counts as not equal, so the result is false rather than an
        // exception.
        boolean result = service != null && service.isAccountEqual2UC(context);
        Logger.info(TAG, "isAccountEqual2UC result = " + result);
        return result;
    }

    public static boolean isSupportCreditAndCanLaunchGc(final Context context) {
        // Short-circuits: the credit check on the launcher runs only when the account matches.
        boolean result = isAccountEqual2Uc(context) && AppLauncher.canLaunchGcWithCredit(context);
        Logger.info(TAG, "isSupportCreditAndCanLaunchGC result = " + result);
        return result;
    }

    /**
     * Reads the version name of a fixed package, not the caller's package; it returns null when
     * that package is absent or the lookup throws.
     */
    public static String getGameVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo("com.nearme.gamecenter", 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return versionName;
    }

    public static int getVersionCode(Context context, String pkgName) {
        try {
            // A package that is not installed throws NameNotFoundException, so -1 is returned;
            // callers treat any value at or below zero as missing.
            return context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (Exception e) {
            Logger.warn(TAG, new Object[]{"getVersionCodeErr" + pkgName});
            return -1;
        }
    }

    /**
     * Builds a "language-country" tag, rewriting "id-ID" to "in-ID". Where Version.hasL() is false
     * it falls back to a fixed tag chosen by UCRuntimeEnvironment.sIsExp.
     */
    public static String getLocaleTag() {
        if (Version.hasL()) {
            String tag = Locale.getDefault().toLanguageTag();
            if ("id-ID".equalsIgnoreCase(tag)) {
                tag = "in-ID";
            } else {
                // Parsing the tag again drops script and variant parts, so "zh-Hant-TW" becomes
                // "zh-TW"; a locale without a country gives a trailing dash, such as "en-".
                Locale locale = Locale.forLanguageTag(tag);
                String lang = locale.getLanguage();
                String country = locale.getCountry();
                tag = lang + "-" + country;
                UCLogUtil.e("TAG", "tag:" + tag);
            }
            return tag;
        }
        return UCRuntimeEnvironment.sIsExp ? "en-US" : "zh-CN";
    }

    public static boolean isOplusGamesSupported(Context context) {
        if (oplusGamesVersion == 0) {
            oplusGamesVersion = getVersionCode(context, "com.oplus.games");
        }
        // A missing package caches -1, which fails this threshold, so the answer stays false
        // without further lookups.
        return oplusGamesVersion >= 5000000;
    }

    public static boolean isGameSpaceUiSupported(Context context) {
        if (gameSpaceVersion == 0) {
            gameSpaceVersion = getVersionCode(context, "com.coloros.gamespaceui");
        }
        // The games version is read through isOplusGamesSupported, so it is loaded if it has not
        // been read yet. Game space UI is reported only when the newer games app does not qualify.
        return gameSpaceVersion >= 4005000 && !isOplusGamesSupported(context);
    }

    /**
     * Returns false only when the manager reports no active network or an unconnected one; a null
     * manager or an exception falls through to true.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                return info != null?info.isConnected() : false;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return true;
    }

    public static String getNetworkTypeName(Context context) {
        String networkName = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                // Empty string when there is no active network, the manager is null or the lookup
                // throws.
                networkName = info != null?info.getTypeName() : "";
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return networkName;
    }

    /**
     * Fills the shared SdkConfig fields with the host game's package name, device id and version;
     * if the package lookup fails, the version fields keep their previous values.
     */
    public static void initPackageInfo(Context context) {
        SdkConfig.gamePackageName = context.getApplicationContext().getPackageName();
        SdkConfig.imei = DeviceUtil.getIMEI(context);

        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(SdkConfig.gamePackageName, 0);
            SdkConfig.gameVersionCode = packageInfo.versionCode;
            SdkConfig.gameVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logException(e);
        }

    }

    /**
     * Stricter than isPackageInstalled: the package must resolve and report a version code above
     * zero, and a missing package is logged.
     */
    public static boolean hasPackageInstalled(Context context, String pkgName) {
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(pkgName, 0);
            if (packageInfo.versionCode > 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logException(e);
        }

        return false;
    }

    /**
     * The result is inverted from the name: true means the device is offline and a toast has been
     * shown, false means a network is up.
     */
    public static boolean checkNetworkAndToast(Context context) {
        if (!isNetworkConnected(context)) {
            ToastUtil.show(context, R.string.toast_network_error);
            return true;
        } else {
            return false;
        }
    }

    public static void hideSoftInput(View contentView) {
        if (contentView != null) {
            InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive() guards the call so nothing is sent while no view is using the input
            // method.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
            }
        }
    }

    public static void hideSoftInputForActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // peekDecorView does not create a decor view, and a null window token means the view
            // is not attached, so both must be present before the keyboard can be hidden.
            View decorView = activity.getWindow().peekDecorView();
            if (decorView != null && decorView.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Parses the installed plug-in file once and caches the result; whenever the parse fails, the
     * built-in default 309101 is returned instead.
     */
    public static int getPluginVersion(Context context) {
        if (-1 == pluginVersion) {
            // a failed read is cached as -2, but this call still answers with the default version code
            int versionCode = 309101;
            try {
                int parsed = ApkFileParser.getVersionCode(context, PathUtils.getPluginInstallPath(context, "oppo_game_service.so"));
                if (-1 == parsed) {
                    pluginVersion = -2;
                } else {
                    // For example, a parsed value of 309200 is cached and returned now and on
                    // every later call through the final return.
                    pluginVersion = parsed;
                    versionCode = parsed;
                }
            } catch (IOException e1) {
                LogUtil.logException(e1);
                pluginVersion = -2;
            }
            return versionCode;
        }

        // -2 from a failed first read maps to the same default used on that first call.
        return -2 == pluginVersion ? 309101 : pluginVersion;
    }

    public static int getTargetSdkVersion(Context context) {
        // Starts from the context's own ApplicationInfo and replaces it with a fresh
        // PackageManager lookup; if the lookup throws, the first value is kept.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo2 = pm.getApplicationInfo(context.getPackageName(), 0);
            targetSdkVersion = applicationInfo2.targetSdkVersion;
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return targetSdkVersion;
    }

    /**
     * Synchronized on the class, as are the two icon methods, so these three calls never run at
     * the same time.
     */
    public synchronized static String getAppLabel(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // nonLocalizedLabel is null when the label comes from a string resource; any
            // exception, including a failed cast from CharSequence, gives null.
            return (String) packageInfo.applicationInfo.nonLocalizedLabel;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized static Drawable getAppIcon(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A NameNotFoundException is swallowed above, leaving applicationInfo null, so null is
        // returned instead of an icon.
        if (applicationInfo == null) {
            return null;
        }
        return packageManager.getApplicationIcon(applicationInfo);
    }

    public synchronized static String getAppIconBase64(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (applicationInfo == null) {
            return null;
        }
        Drawable icon = packageManager.getApplicationIcon(applicationInfo);
        Bitmap bm;
        // Bitmap drawables are used directly; any other drawable is drawn into a new ARGB_8888
        // bitmap of its intrinsic size.
        if (icon instanceof BitmapDrawable) {
            bm = ((BitmapDrawable) icon).getBitmap();
        } else {
            // Intrinsic sizes are -1 for drawables without a size, and createBitmap rejects zero
            // or negative sizes, so each side is clamped to at least 1; -1 by -1 becomes a 1x1
            // bitmap.
            bm = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                    Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // NO_WRAP keeps the Base64 text on one line with no newline characters.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        // Null or empty names return false without a lookup; otherwise any resolvable package
        // counts, whatever its version code.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the MD5 digest of data as 32 lowercase hex characters, or "" if MD5 is not
     * available.
     */
    public static String md5Hex(byte[] data) {
        String retVal = "";
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            data = messageDigest.digest(data);
            final StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                // Masking with 0xFF keeps negative bytes from sign-extending. A byte of 0x0A gives
                // "a", which the padding below turns into "0a"; 0xF3 gives "f3" directly.
                final String tmpStr = Integer.toHexString(0xFF & data[i]);
                if (tmpStr.length() < 2) {
                    hexString.append("0");
                }
                hexString.append(tmpStr);
            }
            retVal = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logException(e);
        }
        return retVal;
    }

    /**
     * Same hex output as md5Hex, built through md5Bytes and bytesToHex; "" when the digest cannot
     * be made.
     */
    public static String md5HexOfString(final String input) {
        final byte[] md5bytes = md5Bytes(input);
        if (md5bytes == null) {
            return "";
        }
        return bytesToHex(md5bytes);
    }

    private static byte[] md5Bytes(final String input) {
        try {
            // JCA algorithm names are case-insensitive, so "md5" selects the same digest as "MD5".
            final MessageDigest messageDigest = MessageDigest.getInstance("md5");
            // getBytes() uses the platform default charset, so the hash depends on it for
            // non-ASCII text; a null input throws here and is not caught.
            final byte[] md5 = messageDigest.digest(input.getBytes());
            return md5;
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logException(e);
        }
        return null;
    }

    /**
     * Encodes a byte array into a String of hexadecimal characters.
     * Does not use line-breaks.
     *
     * @param input an array of bytes
     * @return a String of hexadecimal characters
     */
    public static final String bytesToHex(final byte[] input) {
        final StringBuilder output = new StringBuilder(2 * input.length);
        for (final byte b : input) {
            // Takes the high nibble then the low nibble: the byte 0x3C gives "3c", and -1 (0xFF)
            // gives "ff" because the mask drops the sign bits.
            output.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
        }
        return output.toString();
    }

    /**
     * Null gives ""; otherwise the whole array is decoded as UTF-8.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return newUtf8String(bytes, 0, bytes.length);
    }

    private static String newUtf8String(byte[] str, int offset, int length) {

        if (str == null) {
            return "";
        }

        String utf8Str;
        try {
            utf8Str = new String(str, offset, length, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            utf8Str = "";
        }
        return utf8Str;

    }

    public static String getTopActivityPackage(Context context) {
        String topActivityPackage = null;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks only for the top task; a SecurityException leaves the result null, and so does
            // an empty list.
            List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
            if (list != null && list.size() > 0) {
                topActivityPackage = list.get(0).topActivity.getPackageName();
            }
        } catch (SecurityException ignored) {
        }
        return topActivityPackage;
    }

    /**
     * Returns null rather than an empty iterator when the list is null or empty, so callers must
     * check for null.
     */
    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessIterator(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            return null;
        }
        return processes.iterator();
    }

    /**
     * Tries three sources in order, the platform API, then reflection into ActivityThread, then a
     * pid match among running processes, and caches the first non-empty answer.
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getSystemProcessName();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getCurrentProcessNameReflect();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getProcessNameByPid(context);
        return processName;
    }

    public static String getSystemProcessName() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName exists only from API 28 (P); earlier versions fall
            // through to null.
            return Application.getProcessName();
        }
        return null;
    }

    public static String getCurrentProcessNameReflect() {
        String currentProcessName = null;
        try {
            ClassLoader classLoader = Application.class.getClassLoader();
            Class<?> ActivityThread = Class.forName("android.app.ActivityThread", false, classLoader);
            Method declaredMethod = ActivityThread.getDeclaredMethod("currentProcessName", new Class<?>[0]);
            declaredMethod.setAccessible(true);
            // currentProcessName is static, so it is invoked with a null receiver; a non-String
            // result or any Throwable leaves the name null.
            Object invoke = declaredMethod.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                currentProcessName = (String) invoke;
            }
            return currentProcessName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return currentProcessName;
    }

    public static String getProcessNameByPid(Context context) {
        if (context == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos
                = am.getRunningAppProcesses();
        if (processInfos == null) {
            return null;
        }
        // Returns the name of the entry whose pid equals this process's pid, or null when none
        // matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Scans every running process whose name contains this process's name or is contained in it,
     * so "com.a.b:remote" matches "com.a.b". Importance 100 is IMPORTANCE_FOREGROUND and 125 is
     * IMPORTANCE_FOREGROUND_SERVICE.
     */
    public static boolean isAppInForeground(Context context) {
        boolean foreground = false;
        try {
            ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                Iterator iterator = runningAppProcesses.iterator();

                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) iterator.next();
                    // getProcessName returning null makes contains throw; the catch below turns
                    // that into false.
                    if (appProcess.processName.contains(getProcessName(context)) || getProcessName(context).contains(appProcess.processName)) {
                        if (appProcess.importance == 100 || appProcess.importance == 125) {
                            foreground = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return foreground;
    }

    /**
     * Same name match as isAppInForeground but accepts only IMPORTANCE_FOREGROUND (100) and
     * returns on the first hit.
     */
    public static boolean isAppInForegroundStrict(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                Iterator iterator = runningAppProcesses.iterator();

                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) iterator.next();
                    if (appProcess.processName.contains(getProcessName(context)) || getProcessName(context).contains(appProcess.processName)) {
                        if (appProcess.importance == 100) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return false;
    }

    public static boolean isDirectLaunchAllowed() {
        // Allowed when launches are not restricted, or when they are restricted but
        // launchPermission is 1.
        return !SdkConfig.isLaunchRestricted() || SdkConfig.launchPermission == 1;
    }

    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processInfos
                = am.getRunningAppProcesses();
        // Matches on this process's pid like getProcessNameByPid, but reads the live list on every
        // call and uses no cache.
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            if (appProcess.pid == android.os.Process.myPid()) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 获取进程的pid，获取失败则返回-1
     */
    public static int getProcessPid(Context context, String processName) {
        try {
            ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List processes = am.getRunningAppProcesses();
            if (processes == null) {
                return -1;
            }

            Iterator iterator = processes.iterator();

            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo app = (ActivityManager.RunningAppProcessInfo) iterator.next();
                // Needs an exact name match; the first matching entry wins, and no match, a null
                // list or an exception all give -1.
                if (app != null && processName.equals(app.processName)) {
                    return app.pid;
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return -1;
    }

    public static int getMarketVersionCode(Context context) {
        // A missing first package gives -1, so the second package is tried; if both are missing
        // the result stays -1.
        int resultCode = getVersionCode(context, "com.oppo.market");
        if (resultCode <= 0)
            resultCode = getVersionCode(context, "com.heytap.market");
        return resultCode;
    }

    public static Context getApiPluginContext() {
        if (appContext == null) {
            Logger.error(TAG, "ApiPluginService is null");
        }
        return appContext;
    }


    /**
     * Prefers the name stored in SdkConfig, then the plug-in context's package, and returns ""
     * when neither is available.
     */
    public static String getAppPackageName() {
        String appPkg = SdkConfig.getAppPackageName();
        if (!TextUtils.isEmpty(appPkg)) {
            return appPkg;
        }
        if (getApiPluginContext() == null) {
            return "";
        }

        try {
            return getApiPluginContext().getApplicationContext().getPackageName();
        } catch (Throwable e) {
            LogUtil.logException(e);
        }

        return "";
    }

    public static void setApiPluginContext(Context context) {
        SdkUtil2.appContext = context;
    }

    /**
     * Process-wide switch that starts true; it is read and written without synchronization.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        SdkUtil2.enabled = enabled;
    }

    /**
     * Starts as the inverse of FrameworkConfig.disableLog and can be changed at run time through
     * setLogEnabled.
     */
    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean logEnabled){
        SdkUtil2.logEnabled = logEnabled;
    }

    public static String getSdkVersionName() {
        return "v3.091.01";
    }

    /**
     * The SDK screen on top, else the plug-in context.
     */
    public static Context getCurrentContext() {
        BaseActivity top = BaseActivity.getTopActivity();
        // Before setApiPluginContext is called and with no SDK screen open, this returns null.
        return top != null ? top : appContext;
    }

    public static int getAppVersionCode(Context context) {
        // Goes through getVersionCode, so a failed lookup gives -1.
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * The active network as "type:subtype" (e.g. "1:0" for Wi-Fi), or "-1" when offline.
     */
    public static String getNetworkId(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null) {
                // type and subtype are the integer codes of the active NetworkInfo, joined with a
                // colon.
                return info.getType() + ":" + info.getSubtype();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return "-1";
    }

    /**
     * Same value as the -1 that getVersionCode and getProcessPid return on failure, though those
     * methods use the literal.
     */
    public static final int NOT_FOUND = -1;
}
