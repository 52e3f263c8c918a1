// Stand-in for the game center server's DTO: the sign-in activity with its days (units).
package com.heytap.game.sdk.domain.dto;

import java.util.List;

public class SigninIndexDto {
    private String code;
    private long activityId;
    private String tabName;
    private String actTextRule;
    private List<SigninUnitDto> unitList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getActTextRule() {
        return actTextRule;
    }

    public void setActTextRule(String actTextRule) {
        this.actTextRule = actTextRule;
    }

    public List<SigninUnitDto> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<SigninUnitDto> unitList) {
        this.unitList = unitList;
    }
}
