package com.nearme.gamecenter.sdk.framework.interactive.account.bean;

/**
 * The game role (alt) an account plays under.
 */
public class AltInfo {
    private String altid;

    public String getAltid() {
        return altid;
    }

    public void setAltid(String altid) {
        this.altid = altid;
    }
}
