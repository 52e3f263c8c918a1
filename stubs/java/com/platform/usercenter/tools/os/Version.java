// Stand-in for the user-center tools library: Android version checks.
package com.platform.usercenter.tools.os;

import android.os.Build;

public class Version {

    public static boolean hasL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
