// Stand-in for the game center server's DTO: the VIP (amber) privileges of the user.
package com.heytap.game.sdk.domain.dto.amber;

public class AmberPrivilegeResp {
    private String code;
    private String msg;
    private AmberUserMsg amberUserMsg;
    private AmberLevelMsg amberLevelMsg;
    private AmberPrivilegeMsg amberPrivilegeMsg;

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

    public AmberUserMsg getAmberUserMsg() {
        return amberUserMsg;
    }

    public void setAmberUserMsg(AmberUserMsg amberUserMsg) {
        this.amberUserMsg = amberUserMsg;
    }

    public AmberLevelMsg getAmberLevelMsg() {
        return amberLevelMsg;
    }

    public void setAmberLevelMsg(AmberLevelMsg amberLevelMsg) {
        this.amberLevelMsg = amberLevelMsg;
    }

    public AmberPrivilegeMsg getAmberPrivilegeMsg() {
        return amberPrivilegeMsg;
    }

    public void setAmberPrivilegeMsg(AmberPrivilegeMsg amberPrivilegeMsg) {
        this.amberPrivilegeMsg = amberPrivilegeMsg;
    }
}
