// Stand-in for the game center server's DTO: a voucher shown in a welfare pop-up (amounts in fen, times in epoch ms).
package com.heytap.game.sdk.domain.dto.popup;

public class PopupVoucherDto {
    private String detailName;
    private int maxAmount;
    private float vouDiscount;
    private long expireTime;

    public String getDetailName() {
        return detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }

    public float getVouDiscount() {
        return vouDiscount;
    }

    public void setVouDiscount(float vouDiscount) {
        this.vouDiscount = vouDiscount;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
