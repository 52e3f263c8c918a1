// Stand-in for the game-side SDK's process helper: exits the game or the plug-in process.
package com.nearme.game.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public class AppUtil {

    /** Finishes the game's activity and kills the game process. */
    public static void exitGameProcess(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    /** Kills the process the SDK plug-in runs in. */
    public static void exitSdkPluginProcess(Context context) {
        Process.killProcess(Process.myPid());
    }
}
