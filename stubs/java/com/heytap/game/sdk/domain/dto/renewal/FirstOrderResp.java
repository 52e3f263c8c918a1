// Stand-in for the game center server's DTO: the result of placing the first order of a renewal (subscription).
package com.heytap.game.sdk.domain.dto.renewal;

public class FirstOrderResp {
    private String code;
    private String msg;
    private String orderId;
    private String sign;
    private String gameName;
    private String channel;
    private String payCallbackUrl;
    private String signCallbackUrl;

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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPayCallbackUrl() {
        return payCallbackUrl;
    }

    public void setPayCallbackUrl(String payCallbackUrl) {
        this.payCallbackUrl = payCallbackUrl;
    }

    public String getSignCallbackUrl() {
        return signCallbackUrl;
    }

    public void setSignCallbackUrl(String signCallbackUrl) {
        this.signCallbackUrl = signCallbackUrl;
    }
}
