// Stand-in for the game center server's DTO: the red dots of the SDK, by kind, and the message counts.
package com.heytap.game.sdk.domain.dto.reddot;

import java.util.List;

public class SDKReddotDTO {
    private String code;
    private int gameMsgCount;
    private int tribeMsgCount;
    private List<ReddotInfo> newVoucher;
    private List<ReddotInfo> newPendingGift;
    private List<ReddotInfo> newActivity;
    private List<ReddotInfo> newHot;
    private List<ReddotInfo> expireVoucher;
    private List<ReddotInfo> newPrivilege;
    private List<ReddotInfo> vipWelfare;
    private List<ReddotInfo> newSignInPoint;
    private List<ReddotInfo> newPendingVoucher;
    private List<ReddotInfo> vipDay;
    private List<ReddotInfo> newVoucherShop;
    private List<ReddotInfo> newRebate;
    private List<ReddotInfo> newRankActivity;
    private List<ReddotInfo> newPoint;
    private List<ReddotInfo> newVipActivity;
    private List<ReddotInfo> newWelfare;
    private List<ReddotInfo> newBanner;
    private List<ReddotInfo> payTradeStatus;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getGameMsgCount() {
        return gameMsgCount;
    }

    public void setGameMsgCount(int gameMsgCount) {
        this.gameMsgCount = gameMsgCount;
    }

    public int getTribeMsgCount() {
        return tribeMsgCount;
    }

    public void setTribeMsgCount(int tribeMsgCount) {
        this.tribeMsgCount = tribeMsgCount;
    }

    public List<ReddotInfo> getNewVoucher() {
        return newVoucher;
    }

    public void setNewVoucher(List<ReddotInfo> newVoucher) {
        this.newVoucher = newVoucher;
    }

    public List<ReddotInfo> getNewPendingGift() {
        return newPendingGift;
    }

    public void setNewPendingGift(List<ReddotInfo> newPendingGift) {
        this.newPendingGift = newPendingGift;
    }

    public List<ReddotInfo> getNewActivity() {
        return newActivity;
    }

    public void setNewActivity(List<ReddotInfo> newActivity) {
        this.newActivity = newActivity;
    }

    public List<ReddotInfo> getNewHot() {
        return newHot;
    }

    public void setNewHot(List<ReddotInfo> newHot) {
        this.newHot = newHot;
    }

    public List<ReddotInfo> getExpireVoucher() {
        return expireVoucher;
    }

    public void setExpireVoucher(List<ReddotInfo> expireVoucher) {
        this.expireVoucher = expireVoucher;
    }

    public List<ReddotInfo> getNewPrivilege() {
        return newPrivilege;
    }

    public void setNewPrivilege(List<ReddotInfo> newPrivilege) {
        this.newPrivilege = newPrivilege;
    }

    public List<ReddotInfo> getVipWelfare() {
        return vipWelfare;
    }

    public void setVipWelfare(List<ReddotInfo> vipWelfare) {
        this.vipWelfare = vipWelfare;
    }

    public List<ReddotInfo> getNewSignInPoint() {
        return newSignInPoint;
    }

    public void setNewSignInPoint(List<ReddotInfo> newSignInPoint) {
        this.newSignInPoint = newSignInPoint;
    }

    public List<ReddotInfo> getNewPendingVoucher() {
        return newPendingVoucher;
    }

    public void setNewPendingVoucher(List<ReddotInfo> newPendingVoucher) {
        this.newPendingVoucher = newPendingVoucher;
    }

    public List<ReddotInfo> getVipDay() {
        return vipDay;
    }

    public void setVipDay(List<ReddotInfo> vipDay) {
        this.vipDay = vipDay;
    }

    public List<ReddotInfo> getNewVoucherShop() {
        return newVoucherShop;
    }

    public void setNewVoucherShop(List<ReddotInfo> newVoucherShop) {
        this.newVoucherShop = newVoucherShop;
    }

    public List<ReddotInfo> getNewRebate() {
        return newRebate;
    }

    public void setNewRebate(List<ReddotInfo> newRebate) {
        this.newRebate = newRebate;
    }

    public List<ReddotInfo> getNewRankActivity() {
        return newRankActivity;
    }

    public void setNewRankActivity(List<ReddotInfo> newRankActivity) {
        this.newRankActivity = newRankActivity;
    }

    public List<ReddotInfo> getNewPoint() {
        return newPoint;
    }

    public void setNewPoint(List<ReddotInfo> newPoint) {
        this.newPoint = newPoint;
    }

    public List<ReddotInfo> getNewVipActivity() {
        return newVipActivity;
    }

    public void setNewVipActivity(List<ReddotInfo> newVipActivity) {
        this.newVipActivity = newVipActivity;
    }

    public List<ReddotInfo> getNewWelfare() {
        return newWelfare;
    }

    public void setNewWelfare(List<ReddotInfo> newWelfare) {
        this.newWelfare = newWelfare;
    }

    public List<ReddotInfo> getNewBanner() {
        return newBanner;
    }

    public void setNewBanner(List<ReddotInfo> newBanner) {
        this.newBanner = newBanner;
    }

    public List<ReddotInfo> getPayTradeStatus() {
        return payTradeStatus;
    }

    public void setPayTradeStatus(List<ReddotInfo> payTradeStatus) {
        this.payTradeStatus = payTradeStatus;
    }
}
