// Stand-in for the game center server's DTO: the VIP level and points of an account (oversea assets transfer).
package com.heytap.game.sdk.domain.dto.asset;

public class VipInfo {
    private int vipLevel;
    private int userPoints;

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getUserPoints() {
        return userPoints;
    }

    public void setUserPoints(int userPoints) {
        this.userPoints = userPoints;
    }
}
