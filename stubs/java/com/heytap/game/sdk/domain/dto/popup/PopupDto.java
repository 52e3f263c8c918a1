// Stand-in for the game center server's DTO: an operation pop-up of the welfare center (text, picture, vouchers or gifts).
package com.heytap.game.sdk.domain.dto.popup;

import java.util.List;

public class PopupDto {
    private String configId;
    private int popupType;
    private int picType;
    private String title;
    private String content;
    private String tabName;
    private String horizontalUrl;
    private String verticalUrl;
    private String jumpUrl;
    private int vipLevel;
    private List<PopupVoucherDto> voucherList;
    private List<PopupGiftDto> giftList;

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public int getPopupType() {
        return popupType;
    }

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getHorizontalUrl() {
        return horizontalUrl;
    }

    public void setHorizontalUrl(String horizontalUrl) {
        this.horizontalUrl = horizontalUrl;
    }

    public String getVerticalUrl() {
        return verticalUrl;
    }

    public void setVerticalUrl(String verticalUrl) {
        this.verticalUrl = verticalUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public List<PopupVoucherDto> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<PopupVoucherDto> voucherList) {
        this.voucherList = voucherList;
    }

    public List<PopupGiftDto> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<PopupGiftDto> giftList) {
        this.giftList = giftList;
    }
}
