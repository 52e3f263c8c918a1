// Stand-in for the game center server's DTO: the play-time rules for minors (times in minutes, serverTime and forbidStartTime in epoch ms).
package com.heytap.game.sdk.domain.dto.strategy;

public class YouthTimeRuleDto {
    private int uploadTime;
    private long serverTime;
    private long forbidStartTime;
    private int forbidDurationTime;
    private int playTimeCap;

    public int getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(int uploadTime) {
        this.uploadTime = uploadTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getForbidStartTime() {
        return forbidStartTime;
    }

    public void setForbidStartTime(long forbidStartTime) {
        this.forbidStartTime = forbidStartTime;
    }

    public int getForbidDurationTime() {
        return forbidDurationTime;
    }

    public void setForbidDurationTime(int forbidDurationTime) {
        this.forbidDurationTime = forbidDurationTime;
    }

    public int getPlayTimeCap() {
        return playTimeCap;
    }

    public void setPlayTimeCap(int playTimeCap) {
        this.playTimeCap = playTimeCap;
    }
}
