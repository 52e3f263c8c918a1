/*
 * Sends the same body as SmsCodeCheckRequest (verify code, code, bizk and device details), only to
 * the token SMS-check path instead of the registration one.
 */
package com.oppo.usercenter.opensdk.proto.request.impl;

import com.oppo.usercenter.opensdk.util.DeviceInfo;

/**
 * Checks the SMS code sent after an expired-token check.
 */
public class TokenSmsCodeCheckRequest extends SmsCodeCheckRequest {

    public TokenSmsCodeCheckRequest(String verifyCode, String code, String bizk, DeviceInfo deviceInfo) {
        super(verifyCode, code, bizk, deviceInfo);
    }

    @Override
    public String getUrl() {
        return "/usercenter/token/smscode/check";
    }
}
