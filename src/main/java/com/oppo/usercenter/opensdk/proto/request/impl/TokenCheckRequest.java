package com.oppo.usercenter.opensdk.proto.request.impl;

import com.oppo.usercenter.opensdk.proto.request.BaseRequest;

/**
 * Checks an expired token; the server sends an SMS code to the account's mobile.
 */
public class TokenCheckRequest extends BaseRequest {

    public TokenCheckRequest(String token, String bizk) {
        body.put("token", token);
        body.put("bizk", bizk);
    }

    @Override
    public String getUrl() {
        return "/usercenter/token/check";
    }
}
