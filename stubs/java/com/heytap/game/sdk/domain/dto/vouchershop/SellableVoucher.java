// Stand-in for the game center server's DTO: one voucher on sale in the voucher shop (amounts in fen, price in coins).
package com.heytap.game.sdk.domain.dto.vouchershop;

public class SellableVoucher {
    private long voucherId;
    private String name;
    private int amount;
    private int price;

    public long getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(long voucherId) {
        this.voucherId = voucherId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
