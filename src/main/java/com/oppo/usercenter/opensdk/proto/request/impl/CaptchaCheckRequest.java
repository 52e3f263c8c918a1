package com.oppo.usercenter.opensdk.proto.request.impl;

import com.oppo.usercenter.opensdk.proto.request.BaseRequest;

/**
 * Checks the captcha typed for a registration; the server then sends the SMS code.
 */
public class CaptchaCheckRequest extends BaseRequest {

    public CaptchaCheckRequest(String captchaCode, String verifyCode, String bizk) {
        body.put("captchaCode", captchaCode);
        body.put("verifyCode", verifyCode);
        body.put("bizk", bizk);
    }

    @Override
    public String getUrl() {
        return "/usercenter/register/captcha/check";
    }
}
