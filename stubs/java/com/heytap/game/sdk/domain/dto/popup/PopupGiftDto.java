// Stand-in for the game center server's DTO: a gift shown in a welfare pop-up.
package com.heytap.game.sdk.domain.dto.popup;

public class PopupGiftDto {
    private String giftName;
    private String giftContent;

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftContent() {
        return giftContent;
    }

    public void setGiftContent(String giftContent) {
        this.giftContent = giftContent;
    }
}
