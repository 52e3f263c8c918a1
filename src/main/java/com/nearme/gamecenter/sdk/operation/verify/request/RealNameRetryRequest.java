package com.nearme.gamecenter.sdk.operation.verify.request;

import com.nearme.gamecenter.sdk.framework.network.UrlConfig;

/**
 * The second try of a real-name verification, after the first was not accepted.
 */
public class RealNameRetryRequest extends RealNameAuthRequest {

    public RealNameRetryRequest(String appKey, String token, String realName, String identity, int type, int walletFlag) {
        super(appKey, token, realName, identity, type, walletFlag);
    }

    @Override
    public String getUrl() {
        return UrlConfig.REAL_NAME_AUTH_RETRY_URL;
    }
}
