// Stand-in for the game center server's DTO: the flash-sale rounds of the voucher shop.
package com.heytap.game.sdk.domain.dto.vouchershop;

import java.util.List;

public class VoucherShopRoundDTO {
    private String code;
    private List<RoundInfo> roundInfoList;
    private VoucherShopDTO voucherShopDTO;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<RoundInfo> getRoundInfoList() {
        return roundInfoList;
    }

    public void setRoundInfoList(List<RoundInfo> roundInfoList) {
        this.roundInfoList = roundInfoList;
    }

    public VoucherShopDTO getVoucherShopDTO() {
        return voucherShopDTO;
    }

    public void setVoucherShopDTO(VoucherShopDTO voucherShopDTO) {
        this.voucherShopDTO = voucherShopDTO;
    }
}
