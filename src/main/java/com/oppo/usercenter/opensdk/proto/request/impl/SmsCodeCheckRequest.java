package com.oppo.usercenter.opensdk.proto.request.impl;

import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.oppo.usercenter.opensdk.proto.request.BaseRequest;
import com.oppo.usercenter.opensdk.util.DeviceInfo;

import java.util.Map;

/**
 * Checks the SMS code of a registration (the verify code names the registration), with the
 * device's details.
 */
public class SmsCodeCheckRequest extends BaseRequest {

    public SmsCodeCheckRequest(String verifyCode, String code, String bizk, DeviceInfo deviceInfo) {
        body.put("verifyCode", verifyCode);
        body.put("code", code);
        body.put("bizk", bizk);
        body.put("deviceInfo", JsonUtil.fromJson(deviceInfo.toJson().toString(), Map.class));
    }

    @Override
    public String getUrl() {
        return "/usercenter/register/smscode/check";
    }
}
