package com.nearme.gamecenter.sdk.framework.utils;

/**
 * Keeps the role information last reported for each game role (alt id) in the SDK's preferences.
 */
public class UserGameInfoStore {

    public void save(String altid, String json) {
        PreferenceUtil.getInstance().putString(altid, json);
    }

    /** What save stored for the role; "" when nothing is. */
    public String load(String altid) {
        return PreferenceUtil.getInstance().getString(altid);
    }
}
