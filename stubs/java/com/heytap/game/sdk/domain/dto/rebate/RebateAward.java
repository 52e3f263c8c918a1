// Stand-in for the game center server's DTO: one award step of a charge rebate activity.
package com.heytap.game.sdk.domain.dto.rebate;

public class RebateAward {
    private int awardTimes;
    private int payAmount;
    private String awardDesc;

    public int getAwardTimes() {
        return awardTimes;
    }

    public void setAwardTimes(int awardTimes) {
        this.awardTimes = awardTimes;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public String getAwardDesc() {
        return awardDesc;
    }

    public void setAwardDesc(String awardDesc) {
        this.awardDesc = awardDesc;
    }
}
