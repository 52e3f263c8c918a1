package com.nearme.gamecenter.sdk.framework.interactive.account.bean;

/**
 * A logged-in account: uid, channel and ad id.
 */
public class AccountInfo {
    private String uid;
    private String channel;
    private String adID;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }
}
