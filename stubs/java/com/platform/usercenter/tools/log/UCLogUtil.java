// Stand-in for the user-center tools library: its logger, writing to android.util.Log.
package com.platform.usercenter.tools.log;

import android.util.Log;

public class UCLogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
