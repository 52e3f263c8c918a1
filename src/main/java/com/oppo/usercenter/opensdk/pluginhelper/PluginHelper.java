package com.oppo.usercenter.opensdk.pluginhelper;

import android.content.Context;
import android.util.Base64;

import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

import java.nio.charset.StandardCharsets;

public class PluginHelper {

    /**
     * A device id as sent encoded: Base64 of its UTF-8 bytes.
     */
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The version code of the app the plug-in runs in.
     */
    public static int getVersionCode(Context context) {
        return SdkUtil2.getAppVersionCode(context);
    }
}
