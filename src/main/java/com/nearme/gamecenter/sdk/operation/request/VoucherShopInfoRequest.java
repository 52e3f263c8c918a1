package com.nearme.gamecenter.sdk.operation.request;

import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopDTO;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The voucher shop (its flash sale's vouchers) for the account of the token in the game of the app key.
 */
public class VoucherShopInfoRequest extends GetRequest {
    private String token;
    private String appKey;

    public VoucherShopInfoRequest(String token, String appKey) {
        this.token = token;
        this.appKey = appKey;
    }

    @Override
    public String getUrl() {
        return UrlConfig.VOUCHER_SHOP_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return VoucherShopDTO.class;
    }
}
