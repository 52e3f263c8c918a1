// Stand-in for the game center server's DTO: one real-name pop-up setting (wait time in minutes).
package com.heytap.game.sdk.domain.dto.realname;

public class RealNamePopup {
    private int popTimes;
    private int isForce;
    private int waitTime;

    public int getPopTimes() {
        return popTimes;
    }

    public void setPopTimes(int popTimes) {
        this.popTimes = popTimes;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }
}
