// Stand-in for the game center server's DTO: the result of a real-name verification.
package com.heytap.game.sdk.domain.dto.realname;

public class RealNameAuthenticationResp {
    private String code;
    private int status;
    private String secret;
    private String reason;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
