// Stand-in for the game center server's DTO: the result of a risk (captcha) check.
package com.heytap.game.sdk.domain.dto.risk;

public class RiskCaptchaCheckDto {
    private String code;
    private String msg;
    private int status;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
