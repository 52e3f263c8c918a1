// Stand-in for the game center server's DTO: the VIP (amber) welfare.
package com.heytap.game.sdk.domain.dto.amber;

public class AmberWelfareResp {
    private String code;
    private String msg;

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
}
