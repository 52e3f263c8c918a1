// Stand-in for the network library's context holder: the application Context, shared with the
// common utilities' AppContextUtil.
package com.nearme.network.app;

import android.content.Context;

import o_com.nearme.common.util.AppContextUtil;

public class AppContextHolder {

    public static void setAppContext(Context context) {
        AppContextUtil.setAppContext(context);
    }

    public static Context getAppContext() {
        return AppContextUtil.getAppContext();
    }
}
