package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.heytap.game.sdk.domain.dto.welfare.OrderListDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * One page (from 0) of the orders that the account the token names made in the game of the app
 * key.
 */
public class OrderListRequest extends GetRequest {
    private String token;
    private String appKey;
    private Integer page;

    public OrderListRequest(String token, String appKey, int page) {
        this.token = token;
        this.appKey = appKey;
        this.page = page;
    }

    @Override
    public String getUrl() {
        return UrlConfig.ORDER_LIST_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return OrderListDto.class;
    }
}
