/*
 * Builds the POST that buys a flash-sale voucher. The constructor fills the body map once, and the
 * framework reads the URL, the body and the result class through the overrides. The reply is
 * parsed as a plain ResultDto.
 */
package com.nearme.gamecenter.sdk.operation.request;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Buys a voucher of the voucher shop's flash sale for the account of the token.
 */
public class VoucherBuyRequest extends PostRequest {
    private final Map<String, Object> body = new HashMap<>();

    public VoucherBuyRequest(String token, String activityId, long voucherId) {
        body.put("token", token);
        body.put("activityId", activityId);
        // voucherId is boxed as a Long, so the body keeps it a number rather than text.
        body.put("voucherId", voucherId);
    }

    @Override
    public String getUrl() {
        return UrlConfig.VOUCHER_BUY_URL;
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
