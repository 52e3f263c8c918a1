package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.heytap.cdo.common.domain.dto.pay.ResultDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks for the refund of an order of the account the token names.
 */
public class OrderRefundRequest extends PostRequest {
    private final Map<String, String> body = new LinkedHashMap<>();

    public OrderRefundRequest(String token, String orderId) {
        body.put("token", token);
        body.put("orderId", orderId);
    }

    @Override
    public String getUrl() {
        return UrlConfig.ORDER_REFUND_URL;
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
