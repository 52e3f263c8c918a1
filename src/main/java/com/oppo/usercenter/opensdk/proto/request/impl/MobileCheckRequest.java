package com.oppo.usercenter.opensdk.proto.request.impl;

import com.oppo.usercenter.opensdk.proto.request.BaseRequest;

/**
 * Checks a mobile number for registration; the server sends it an SMS code.
 */
public class MobileCheckRequest extends BaseRequest {

    public MobileCheckRequest(String mobile, String bizk) {
        body.put("mobile", mobile);
        body.put("bizk", bizk);
    }

    @Override
    public String getUrl() {
        return "/usercenter/register/mobile/check";
    }
}
