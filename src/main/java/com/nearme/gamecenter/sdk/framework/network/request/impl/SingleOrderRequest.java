package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.heytap.game.sdk.domain.dto.welfare.SingleOrderResultDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * One order of the account the token names, with its status and what may be done with it.
 */
public class SingleOrderRequest extends GetRequest {
    private String token;
    private String orderId;

    public SingleOrderRequest(String token, String orderId) {
        this.token = token;
        this.orderId = orderId;
    }

    @Override
    public String getUrl() {
        return UrlConfig.SINGLE_ORDER_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return SingleOrderResultDto.class;
    }
}
