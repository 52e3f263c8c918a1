// Stand-in for the game center server's DTO: a voucher won in a welfare activity (amounts in fen).
package com.heytap.game.sdk.domain.dto;

public class Voucher {
    private int type;
    private int amount;
    private int minConsume;
    private float vouDiscount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMinConsume() {
        return minConsume;
    }

    public void setMinConsume(int minConsume) {
        this.minConsume = minConsume;
    }

    public float getVouDiscount() {
        return vouDiscount;
    }

    public void setVouDiscount(float vouDiscount) {
        this.vouDiscount = vouDiscount;
    }
}
