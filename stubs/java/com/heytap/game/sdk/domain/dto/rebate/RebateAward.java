// Stand-in for the game center server's DTO: one award step of a charge rebate activity.
package com.heytap.game.sdk.domain.dto.rebate;

public class RebateAward {
    private int awardTimes;

    public int getAwardTimes() {
        return awardTimes;
    }

    public void setAwardTimes(int awardTimes) {
        this.awardTimes = awardTimes;
    }
}
