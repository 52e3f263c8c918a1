// Stand-in for the game center server's DTO: the answer to taking a treasure box award.
package com.heytap.game.sdk.domain.dto.treasurebox;

public class TreasureBoxAwardResp {
    private String code;
    private String msg;
    private int awardType;
    private long awardId;
    private String grantAwardDesc;
    private String jumpUrl;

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

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public long getAwardId() {
        return awardId;
    }

    public void setAwardId(long awardId) {
        this.awardId = awardId;
    }

    public String getGrantAwardDesc() {
        return grantAwardDesc;
    }

    public void setGrantAwardDesc(String grantAwardDesc) {
        this.grantAwardDesc = grantAwardDesc;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
