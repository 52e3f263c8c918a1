/*
 * A plain holder of five string fields for a role, each with a getter and setter and no other
 * logic; AccountInterface.getAltInfo hands one out.
 */
package com.nearme.gamecenter.sdk.framework.interactive.account.bean;

/**
 * The game role (alt) an account plays under.
 */
public class AltInfo {
    /**
     * Each field starts null and changes only through its setter; nothing here checks or copies
     * the values.
     */
    private String altid;
    private String altName;
    private String gameSysID;
    private String gcuid;
    private String ssoid;

    public String getAltid() {
        return altid;
    }

    public void setAltid(String altid) {
        this.altid = altid;
    }

    public String getAltName() {
        return altName;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public String getGameSysID() {
        return gameSysID;
    }

    public void setGameSysID(String gameSysID) {
        this.gameSysID = gameSysID;
    }

    public String getGcuid() {
        return gcuid;
    }

    public void setGcuid(String gcuid) {
        this.gcuid = gcuid;
    }

    public String getSsoid() {
        return ssoid;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }
}
