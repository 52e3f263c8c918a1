package com.nearme.gamecenter.sdk.pay.request;

import android.content.Context;

import com.heytap.game.sdk.domain.dto.renewal.FirstOrderResp;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;

/**
 * Places the first order of a renewal (a subscription that the pay app renews by signed
 * agreement): the order's fields and the game's renewal product.
 */
public class RenewOrderRequest extends OrderRequest {

    public RenewOrderRequest(Context context, String token, PayInfo info, int payType, int payStrategy) {
        super(context, token, info, payType, payStrategy, null);
        body.put("renewProductCode", info.getmWithholdProcudtId());
    }

    @Override
    public String getUrl() {
        return UrlConfig.PAY_RENEW_ORDER_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return FirstOrderResp.class;
    }
}
