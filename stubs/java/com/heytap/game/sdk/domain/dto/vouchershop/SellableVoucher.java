// Stand-in for the game center server's DTO: one voucher on sale in the voucher shop.
package com.heytap.game.sdk.domain.dto.vouchershop;

public class SellableVoucher {
}
