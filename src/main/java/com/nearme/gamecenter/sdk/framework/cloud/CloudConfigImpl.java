package com.nearme.gamecenter.sdk.framework.cloud;

import android.content.Context;

import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

/**
 * The cloud configuration: the switches kept in the plug-in's preferences file
 * gcsdk_cloud_config. A key that is not there reads as its default.
 */
public class CloudConfigImpl {
    private static final String FILE_NAME = "gcsdk_cloud_config";
    private static final CloudConfigImpl INSTANCE = new CloudConfigImpl();

    public static CloudConfigImpl getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return SdkUtil2.getApiPluginContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }
}
