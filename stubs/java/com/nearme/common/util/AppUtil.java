// Stand-in for the common utilities library (unshaded name): the application Context, the same
// one the shaded copy holds.
package com.nearme.common.util;

import android.content.Context;

import o_com.nearme.common.util.AppContextUtil;

public class AppUtil {

    public static Context getAppContext() {
        return AppContextUtil.getAppContext();
    }
}
