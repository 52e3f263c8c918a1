package com.nearme.game.service.overseaassetstransfer.bean;

/**
 * The answer of the account verification, read from its JSON: the result code and, on success, the
 * ticket that authorizes the transfer.
 */
public class VerifyResultBean {
    private String code;
    private String ticket;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
