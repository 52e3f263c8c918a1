// Stand-in for the game center server's DTO: the flip-card (pay guide) activity.
package com.heytap.game.sdk.domain.dto;

public class PayGuideInfoDto {
    private String code;
    private int actId;
    private boolean isReceived;
    private String maskSkin;
    private String awardSkin;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public boolean getIsReceived() {
        return isReceived;
    }

    public void setIsReceived(boolean isReceived) {
        this.isReceived = isReceived;
    }

    public String getMaskSkin() {
        return maskSkin;
    }

    public void setMaskSkin(String maskSkin) {
        this.maskSkin = maskSkin;
    }

    public String getAwardSkin() {
        return awardSkin;
    }

    public void setAwardSkin(String awardSkin) {
        this.awardSkin = awardSkin;
    }
}
