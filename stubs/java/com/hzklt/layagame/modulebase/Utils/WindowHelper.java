// Stand-in for the game maker's module base: shared state of the game's screens and a few checks.
package com.hzklt.layagame.modulebase.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hzklt.layagame.modulebase.JsCall;
import com.hzklt.layagame.modulebase.PrivacyActivity;

public class WindowHelper {

    /** Preference file and key that put this device on the white list. */
    public static final String PREFS = "hzklt_window";
    public static final String KEY_WHITE = "isWhite";

    /** The game's first screen (its privacy screen). */
    public static Class<?> firstAct = PrivacyActivity.class;
    public static Activity MainAct;
    public static JsCall jsCall;

    /** Whether the device's active network is connected. */
    public static boolean NetOline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether this device is on the white list: false unless the preference says so. */
    public static boolean isWhite(Activity activity) {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_WHITE, false);
    }
}
