// Stand-in for the game center server's DTO: the welfare pop-ups waiting for an account.
package com.heytap.game.sdk.domain.dto.popup;

import java.util.List;

public class WelfarePopupListDto {
    private String code;
    private List<PopupDto> popupList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<PopupDto> getPopupList() {
        return popupList;
    }

    public void setPopupList(List<PopupDto> popupList) {
        this.popupList = popupList;
    }
}
