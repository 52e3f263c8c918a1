/*
 * Describes a POST request that flips the card of a flip-card activity. The constructor puts its
 * four arguments into one map under fixed keys, and getRequestBody hands out that same map as the
 * body.
 */
package com.nearme.gamecenter.sdk.framework.network.request.welfare;

import com.heytap.game.sdk.domain.dto.PayGuideResultDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Flips the card of the flip-card activity for the account of the token; answers its award.
 */
public class PayGuideResultRequest extends PostRequest {
    /**
     * Each request builds its own map, and the keys go out exactly as written here.
     */
    private final Map<String, Object> body = new HashMap<>();

    public PayGuideResultRequest(String token, String imei, String appKey, int actId) {
        body.put("token", token);
        body.put("imei", imei);
        body.put("appKey", appKey);
        // actId goes into the map as a boxed Integer, not a String.
        body.put("actId", actId);
    }

    @Override
    public String getUrl() {
        return UrlConfig.PAY_GUIDE_RESULT_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return PayGuideResultDto.class;
    }

    @Override
    public Object getRequestBody() {
        // Returns the field itself, not a copy, so a change made through the returned map also
        // changes this request's body.
        return body;
    }
}
