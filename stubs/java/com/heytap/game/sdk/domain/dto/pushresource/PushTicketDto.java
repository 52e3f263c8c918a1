// Stand-in for the game center server's DTO: the ticket that goes with launching a recommended app.
package com.heytap.game.sdk.domain.dto.pushresource;

public class PushTicketDto {
    private String ticket;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
