// Stand-in for the game center server's DTO: the tracking URLs of one ad event (exposure, click).
package com.heytap.game.sdk.domain.dto.ad;

public class AdTrack {
    private int event;
    private String[] urls;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }
}
