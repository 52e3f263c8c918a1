package com.nearme.gamecenter.sdk.operation.home.welfarecenter.model;

/**
 * What a "no more show" box mutes: the pop-up's key (e.g. "REBATE"), the activity's id, and
 * whether the whole activity is muted rather than today only.
 */
public class NeverShowKey {
    private final String key;
    private final String id;
    private final boolean thisActivity;

    public NeverShowKey(String key, String id, boolean thisActivity) {
        this.key = key;
        this.id = id;
        this.thisActivity = thisActivity;
    }

    public String getKey() {
        return key;
    }

    public String getId() {
        return id;
    }

    public boolean isThisActivity() {
        return thisActivity;
    }
}
