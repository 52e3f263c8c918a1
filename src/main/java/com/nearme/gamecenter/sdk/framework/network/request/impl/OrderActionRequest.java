package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.heytap.cdo.common.domain.dto.pay.ResultDto;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An action on an order of the account the token names; the server answers its code and message.
 */
public abstract class OrderActionRequest extends PostRequest {
    private final Map<String, String> body = new LinkedHashMap<>();

    protected OrderActionRequest(String token, String orderId) {
        body.put("token", token);
        body.put("orderId", orderId);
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
