package com.nearme.gamecenter.sdk.operation;

import android.content.Context;

/**
 * The names of the VIP (amber) levels.
 */
public class VipLevelHelper {

    public static String getLevelName(Context context, int level) {
        return context.getString(R.string.gcsdk_vip_level_name, level);
    }
}
