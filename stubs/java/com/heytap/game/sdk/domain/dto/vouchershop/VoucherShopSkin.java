// Stand-in for the game center server's DTO: the skin (background picture) of the voucher shop.
package com.heytap.game.sdk.domain.dto.vouchershop;

public class VoucherShopSkin {
    private String backPicUrl;

    public String getBackPicUrl() {
        return backPicUrl;
    }

    public void setBackPicUrl(String backPicUrl) {
        this.backPicUrl = backPicUrl;
    }
}
