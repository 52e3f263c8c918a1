package com.nearme.gamecenter.sdk.framework.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.launcher.IntentLauncher;

import o_com.cdo.oaps.api.OapsLauncher;

/**
 * Starts other apps: the game center, or any app by package.
 */
public class AppLauncher {
    public static final String GAME_CENTER_PACKAGE = "com.nearme.gamecenter";
    /** The first game center version whose pages take the SDK's credit. */
    private static final int GC_CREDIT_VERSION = 7600;

    public static boolean canLaunchGcApp(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(GAME_CENTER_PACKAGE) != null;
    }

    public static boolean canLaunchGcWithCredit(Context context) {
        return canLaunchGcApp(context) && getVersionCode(context) >= GC_CREDIT_VERSION;
    }

    /**
     * The game center's version code, -1 when it is not installed.
     */
    public static int getVersionCode(Context context) {
        return SdkUtil2.getVersionCode(context, GAME_CENTER_PACKAGE);
    }

    /**
     * Starts the app's launcher activity; the ticket, when given, goes with it as an extra.
     * Throws ActivityNotFoundException when the app is not installed.
     */
    public static void launchApp(Context context, String packageName, String source, String ticket) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            throw new ActivityNotFoundException(packageName);
        }
        if (!TextUtils.isEmpty(source)) {
            intent.putExtra("source", source);
        }
        if (!TextUtils.isEmpty(ticket)) {
            intent.putExtra("ticket", ticket);
        }
        IntentLauncher.startActivity(context, intent);
    }

    /**
     * Opens an oaps:// link (a game center or store page) through the oaps launcher.
     */
    public static void openUrl(Context context, String url) {
        OapsLauncher.launchWithCallback(context, OapsLauncher.parseUrl(url), null);
    }

    /**
     * Opens the app store's page of the package (oaps://mk/dt), with the caller's source and the
     * push ticket when there is one.
     */
    public static void openAppStore(Context context, String packageName, String source, String ticket) {
        Uri.Builder url = Uri.parse("oaps://mk/dt").buildUpon()
                .appendQueryParameter("pkg", packageName)
                .appendQueryParameter("enterMod", source);
        if (!TextUtils.isEmpty(ticket)) {
            url.appendQueryParameter("ticket", ticket);
        }
        openUrl(context, url.build().toString());
    }

    /**
     * Whether the game center takes oaps links (its home page opens through the oaps launcher).
     */
    public static boolean supportsOaps(Context context) {
        return OapsLauncher.canOpen(context, OapsLauncher.SOURCE_GAME_CENTER, OapsLauncher.PATH_HOME);
    }
}
