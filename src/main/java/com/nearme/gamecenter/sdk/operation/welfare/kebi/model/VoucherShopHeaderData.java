package com.nearme.gamecenter.sdk.operation.welfare.kebi.model;

import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopDTO;

/**
 * What the voucher shop's header shows: the shop, and whether there is no other round to open.
 */
public class VoucherShopHeaderData {
    private boolean roundEmpty;
    private VoucherShopDTO voucherShop;

    public boolean isRoundEmpty() {
        return roundEmpty;
    }

    public void setRoundEmpty(boolean roundEmpty) {
        this.roundEmpty = roundEmpty;
    }

    public VoucherShopDTO getVoucherShop() {
        return voucherShop;
    }

    public void setVoucherShop(VoucherShopDTO voucherShop) {
        this.voucherShop = voucherShop;
    }
}
