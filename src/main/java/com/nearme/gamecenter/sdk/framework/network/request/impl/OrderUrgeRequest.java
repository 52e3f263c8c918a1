package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.heytap.cdo.common.domain.dto.pay.ResultDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the server to hasten a delayed order of the account the token names.
 */
public class OrderUrgeRequest extends PostRequest {
    private final Map<String, String> body = new LinkedHashMap<>();

    public OrderUrgeRequest(String token, String orderId) {
        body.put("token", token);
        body.put("orderId", orderId);
    }

    @Override
    public String getUrl() {
        return UrlConfig.ORDER_URGE_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return ResultDto.class;
    }

    @Override
    public Object getRequestBody() {
        return body;
    }
}
