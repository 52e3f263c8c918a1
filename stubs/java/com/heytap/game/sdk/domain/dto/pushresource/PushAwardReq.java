// Stand-in for the game center server's DTO: the body of the recommended-game award request (times in epoch ms).
package com.heytap.game.sdk.domain.dto.pushresource;

public class PushAwardReq {
    private String token;
    private String masterPkgName;
    private String slavePkgName;
    private long startTime;
    private long endTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMasterPkgName() {
        return masterPkgName;
    }

    public void setMasterPkgName(String masterPkgName) {
        this.masterPkgName = masterPkgName;
    }

    public String getSlavePkgName() {
        return slavePkgName;
    }

    public void setSlavePkgName(String slavePkgName) {
        this.slavePkgName = slavePkgName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
