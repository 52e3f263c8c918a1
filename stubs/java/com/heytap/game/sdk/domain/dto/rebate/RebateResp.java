// Stand-in for the game center server's DTO: a charge rebate activity (general or VIP).
package com.heytap.game.sdk.domain.dto.rebate;

import java.util.List;

public class RebateResp {
    private long actId;
    private int actType;
    private int vipStatus;
    private String tabName;
    private long countDownTime;
    private String actRule;
    private String vipDoc;
    private String tips;
    private List<VipRebateRule> vipRebateMsgList;
    private List<Integer> priceLadder;
    private List<RebateAward> awardList;

    public long getActId() {
        return actId;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    public String getActRule() {
        return actRule;
    }

    public void setActRule(String actRule) {
        this.actRule = actRule;
    }

    public String getVipDoc() {
        return vipDoc;
    }

    public void setVipDoc(String vipDoc) {
        this.vipDoc = vipDoc;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<VipRebateRule> getVipRebateMsgList() {
        return vipRebateMsgList;
    }

    public void setVipRebateMsgList(List<VipRebateRule> vipRebateMsgList) {
        this.vipRebateMsgList = vipRebateMsgList;
    }

    public List<Integer> getPriceLadder() {
        return priceLadder;
    }

    public void setPriceLadder(List<Integer> priceLadder) {
        this.priceLadder = priceLadder;
    }

    public List<RebateAward> getAwardList() {
        return awardList;
    }

    public void setAwardList(List<RebateAward> awardList) {
        this.awardList = awardList;
    }
}
