package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.nearme.gamecenter.sdk.framework.network.UrlConfig;

/**
 * Asks the server to hasten a delayed order of the account the token names.
 */
public class OrderUrgeRequest extends OrderActionRequest {

    public OrderUrgeRequest(String token, String orderId) {
        super(token, orderId);
    }

    @Override
    public String getUrl() {
        return UrlConfig.ORDER_URGE_URL;
    }
}
