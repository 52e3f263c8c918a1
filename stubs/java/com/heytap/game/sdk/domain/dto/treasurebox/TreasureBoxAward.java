// Stand-in for the game center server's DTO: the award of a treasure box task.
package com.heytap.game.sdk.domain.dto.treasurebox;

public class TreasureBoxAward {
    private int awardStatus;
    private int awardType;
    private String awardDescription;

    public int getAwardStatus() {
        return awardStatus;
    }

    public void setAwardStatus(int awardStatus) {
        this.awardStatus = awardStatus;
    }

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public String getAwardDescription() {
        return awardDescription;
    }

    public void setAwardDescription(String awardDescription) {
        this.awardDescription = awardDescription;
    }
}
