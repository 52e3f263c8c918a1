// Stand-in for the game center server's DTO: the result of an SMS login (used by the oversea assets transfer).
package com.heytap.game.sdk.domain.dto.asset;

public class SdkSmsLoginResp {
    private String code;
    private String msg;
    private String userName;
    private String sdkSmsLoginToken;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSdkSmsLoginToken() {
        return sdkSmsLoginToken;
    }

    public void setSdkSmsLoginToken(String sdkSmsLoginToken) {
        this.sdkSmsLoginToken = sdkSmsLoginToken;
    }
}
