package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.nearme.gamecenter.sdk.framework.network.UrlConfig;

/**
 * Asks for the refund of an order of the account the token names.
 */
public class OrderRefundRequest extends OrderActionRequest {

    public OrderRefundRequest(String token, String orderId) {
        super(token, orderId);
    }

    @Override
    public String getUrl() {
        return UrlConfig.ORDER_REFUND_URL;
    }
}
