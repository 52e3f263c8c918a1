// Stand-in for the game center server's DTO: the voucher shop with its vouchers on sale.
package com.heytap.game.sdk.domain.dto.vouchershop;

import java.util.List;

public class VoucherShopDTO {
    private String code;
    private String msg;
    private long serverTime;
    private long startTime;
    private long endTime;
    private String activityId;
    private String activityName;
    private String activityDesc;
    private String tabName;
    private List<SellableVoucher> voucherList;
    private List<SellableVoucher> specialVoucherList;
    private List<String> installedAppNames;
    private VoucherShopSkin voucherShopSkin;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public List<SellableVoucher> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<SellableVoucher> voucherList) {
        this.voucherList = voucherList;
    }

    public List<SellableVoucher> getSpecialVoucherList() {
        return specialVoucherList;
    }

    public void setSpecialVoucherList(List<SellableVoucher> specialVoucherList) {
        this.specialVoucherList = specialVoucherList;
    }

    public List<String> getInstalledAppNames() {
        return installedAppNames;
    }

    public void setInstalledAppNames(List<String> installedAppNames) {
        this.installedAppNames = installedAppNames;
    }

    public VoucherShopSkin getVoucherShopSkin() {
        return voucherShopSkin;
    }

    public void setVoucherShopSkin(VoucherShopSkin voucherShopSkin) {
        this.voucherShopSkin = voucherShopSkin;
    }
}
