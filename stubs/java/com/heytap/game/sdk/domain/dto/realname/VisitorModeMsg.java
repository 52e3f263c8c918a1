// Stand-in for the game center server's DTO: the visitor (guest) mode of real-name checks.
package com.heytap.game.sdk.domain.dto.realname;

public class VisitorModeMsg {
    private int visitorModeStatus;

    public int getVisitorModeStatus() {
        return visitorModeStatus;
    }

    public void setVisitorModeStatus(int visitorModeStatus) {
        this.visitorModeStatus = visitorModeStatus;
    }
}
