// Stand-in for the game center server's DTO: the SDK's feature switches.
package com.heytap.game.sdk.domain.dto;

public class SdkSwitchDto {
    private SwitchItem operaNoticeSwitch;
    private SwitchItem exitPopupAdSwitch;
    private SwitchItem customerServiceSwitch;
    private SwitchItem realNameSwitch;
    private SwitchItem realNameReqSwitch;
    private SwitchItem marqueeSwitch;
    private SwitchItem horizontalPaySwitch;
    private Integer aIndTokenCanUseSwitch;
    private Boolean allTranslationSwitch;
    private Integer onlineServiceVipLevel;
    private Boolean deviceRealNameEnable;
    private String unifiedRealNameBrandScope;
    private Integer orderDelayTime;

    public SwitchItem getOperaNoticeSwitch() {
        return operaNoticeSwitch;
    }

    public void setOperaNoticeSwitch(SwitchItem operaNoticeSwitch) {
        this.operaNoticeSwitch = operaNoticeSwitch;
    }

    public SwitchItem getExitPopupAdSwitch() {
        return exitPopupAdSwitch;
    }

    public void setExitPopupAdSwitch(SwitchItem exitPopupAdSwitch) {
        this.exitPopupAdSwitch = exitPopupAdSwitch;
    }

    public SwitchItem getCustomerServiceSwitch() {
        return customerServiceSwitch;
    }

    public void setCustomerServiceSwitch(SwitchItem customerServiceSwitch) {
        this.customerServiceSwitch = customerServiceSwitch;
    }

    public SwitchItem getRealNameSwitch() {
        return realNameSwitch;
    }

    public void setRealNameSwitch(SwitchItem realNameSwitch) {
        this.realNameSwitch = realNameSwitch;
    }

    public SwitchItem getRealNameReqSwitch() {
        return realNameReqSwitch;
    }

    public void setRealNameReqSwitch(SwitchItem realNameReqSwitch) {
        this.realNameReqSwitch = realNameReqSwitch;
    }

    public SwitchItem getMarqueeSwitch() {
        return marqueeSwitch;
    }

    public void setMarqueeSwitch(SwitchItem marqueeSwitch) {
        this.marqueeSwitch = marqueeSwitch;
    }

    public SwitchItem getHorizontalPaySwitch() {
        return horizontalPaySwitch;
    }

    public void setHorizontalPaySwitch(SwitchItem horizontalPaySwitch) {
        this.horizontalPaySwitch = horizontalPaySwitch;
    }

    public Integer getAIndTokenCanUseSwitch() {
        return aIndTokenCanUseSwitch;
    }

    public void setAIndTokenCanUseSwitch(Integer aIndTokenCanUseSwitch) {
        this.aIndTokenCanUseSwitch = aIndTokenCanUseSwitch;
    }

    public Boolean getAllTranslationSwitch() {
        return allTranslationSwitch;
    }

    public void setAllTranslationSwitch(Boolean allTranslationSwitch) {
        this.allTranslationSwitch = allTranslationSwitch;
    }

    public Integer getOnlineServiceVipLevel() {
        return onlineServiceVipLevel;
    }

    public void setOnlineServiceVipLevel(Integer onlineServiceVipLevel) {
        this.onlineServiceVipLevel = onlineServiceVipLevel;
    }

    public Boolean getDeviceRealNameEnable() {
        return deviceRealNameEnable;
    }

    public void setDeviceRealNameEnable(Boolean deviceRealNameEnable) {
        this.deviceRealNameEnable = deviceRealNameEnable;
    }

    public String getUnifiedRealNameBrandScope() {
        return unifiedRealNameBrandScope;
    }

    public void setUnifiedRealNameBrandScope(String unifiedRealNameBrandScope) {
        this.unifiedRealNameBrandScope = unifiedRealNameBrandScope;
    }

    public Integer getOrderDelayTime() {
        return orderDelayTime;
    }

    public void setOrderDelayTime(Integer orderDelayTime) {
        this.orderDelayTime = orderDelayTime;
    }
}
