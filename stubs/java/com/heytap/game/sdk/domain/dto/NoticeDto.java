// Stand-in for the game center server's DTO: the operation notice shown around login and pay.
package com.heytap.game.sdk.domain.dto;

public class NoticeDto {
    private String code;
    private boolean popup;
    private String detailUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isPopup() {
        return popup;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
