// Stand-in for the game center server's DTO: the rebate percent of a VIP level.
package com.heytap.game.sdk.domain.dto.rebate;

public class VipRebateRule {
    private int vipLevel;
    private int percent;

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
