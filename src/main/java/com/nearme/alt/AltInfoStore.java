package com.nearme.alt;

import android.text.TextUtils;

import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;

/**
 * Keeps the game role (alt) the player last logged in with, so the next login picks it again.
 */
public class AltInfoStore {
    private static final String KEY = "current_alt_info";

    public static void save(AltInfo altInfo) {
        if (altInfo == null) {
            clear();
        } else {
            PreferenceUtil.getInstance().putString(KEY, JsonUtil.toJson(altInfo));
        }
    }

    /** The role saved last, or null when none is. */
    public static AltInfo load() {
        String json = PreferenceUtil.getInstance().getString(KEY);
        return TextUtils.isEmpty(json) ? null : JsonUtil.fromJson(json, AltInfo.class);
    }

    public static void clear() {
        PreferenceUtil.getInstance().remove(KEY);
    }
}
