package com.nearme.gamecenter.sdk.operation.request;

import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopRoundDTO;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The voucher shop's flash-sale rounds for the account of the token in the game of the app key.
 */
public class VoucherShopRoundRequest extends GetRequest {
    private String token;
    private String appKey;

    public VoucherShopRoundRequest(String token, String appKey) {
        this.token = token;
        this.appKey = appKey;
    }

    @Override
    public String getUrl() {
        return UrlConfig.VOUCHER_SHOP_ROUND_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return VoucherShopRoundDTO.class;
    }
}
