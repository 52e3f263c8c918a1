package com.oppo.usercenter.opensdk.pluginhelper;

import android.content.Context;

import com.oppo.usercenter.opensdk.UserCenterSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports that a user-center page was shown: a "page" game event with the page's id.
 */
public class StatisticsHelper {

    public static void reportPageEvent(Context context, String pageId) {
        Map<String, String> data = new HashMap<>();
        data.put("page_id", pageId);
        UserCenterSdk.getInstance().onGameEvent(context, "page", data);
    }
}
