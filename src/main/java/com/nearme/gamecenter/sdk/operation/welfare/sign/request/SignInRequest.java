/*
 * Builds the sign-in POST: the constructor fills one map with the three fields, getRequestBody
 * hands that same map to the PostRequest machinery, getUrl names the endpoint and
 * getResultDtoClass tells it to read the answer as a SigninLotteryDto.
 */
package com.nearme.gamecenter.sdk.operation.welfare.sign.request;

import com.heytap.game.sdk.domain.dto.SigninLotteryDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs the account of the token in for today in the sign-in activity; answers the day's award.
 */
public class SignInRequest extends PostRequest {
    private final Map<String, Object> body = new HashMap<>();

    public SignInRequest(String token, String appKey, long activityId) {
        body.put("token", token);
        body.put("appKey", appKey);
        // The long is autoboxed, so the map holds it as a Long.
        body.put("activityId", activityId);
    }

    @Override
    public String getUrl() {
        return UrlConfig.SIGN_IN_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return SigninLotteryDto.class;
    }

    @Override
    public Object getRequestBody() {
        return body;
    }
}
