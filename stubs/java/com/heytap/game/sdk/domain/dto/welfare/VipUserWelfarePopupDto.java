// Stand-in for the game center server's DTO: the VIP birthday / level-up welfare pop-up.
package com.heytap.game.sdk.domain.dto.welfare;

public class VipUserWelfarePopupDto {
    private int vipLevel;
    private int popupType;
    private String poster;
    private String jumpUrl;

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getPopupType() {
        return popupType;
    }

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
