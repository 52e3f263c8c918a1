package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * Whether pay is locked for the token's account after a failed signature check; the answer's
 * message carries the lock.
 */
public class PayLockRequest extends GetRequest {
    private String token;

    public PayLockRequest(String token) {
        this.token = token;
    }

    @Override
    public String getUrl() {
        return UrlConfig.PAY_LOCK_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return ResultDto.class;
    }
}
