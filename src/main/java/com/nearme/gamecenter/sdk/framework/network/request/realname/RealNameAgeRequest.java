/*
 * Describes a GET request for the real-name information of an account. Its URL is
 * UrlConfig.REAL_NAME_AGE_URL and its reply type is UserRealNameInfoResp.
 */
package com.nearme.gamecenter.sdk.framework.network.request.realname;

import com.heytap.game.sdk.domain.dto.realname.UserRealNameInfoResp;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The real-name information (the encrypted age) of the account that the token names.
 */
public class RealNameAgeRequest extends GetRequest {
    private String token;

    public RealNameAgeRequest(String token) {
        this.token = token;
    }

    @Override
    public String getUrl() {
        return UrlConfig.REAL_NAME_AGE_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        // Names the type that the network layer reads the reply into.
        return UserRealNameInfoResp.class;
    }
}
