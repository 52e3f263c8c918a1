// Stand-in for the game center server's DTO: one flash-sale round of the voucher shop.
package com.heytap.game.sdk.domain.dto.vouchershop;

public class RoundInfo {
    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
