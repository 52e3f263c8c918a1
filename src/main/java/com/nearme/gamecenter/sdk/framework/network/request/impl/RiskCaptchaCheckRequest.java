package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.heytap.game.sdk.domain.dto.risk.RiskCaptchaCheckDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The captcha the user entered for a risky step (event), for the account the token names. The
 * phone number is sent when the captcha went to one by SMS.
 */
public class RiskCaptchaCheckRequest extends PostRequest {
    private final Map<String, String> body = new LinkedHashMap<>();

    public RiskCaptchaCheckRequest(String event, String token, String captcha, String tel) {
        body.put("event", event);
        body.put("token", token);
        body.put("captcha", captcha);
        body.put("tel", tel);
    }

    @Override
    public String getUrl() {
        return UrlConfig.RISK_CAPTCHA_CHECK_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return RiskCaptchaCheckDto.class;
    }

    @Override
    public Object getRequestBody() {
        return body;
    }
}
