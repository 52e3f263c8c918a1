package com.nearme.gamecenter.sdk.operation.welfare.sign.request;

import com.heytap.game.sdk.domain.dto.SigninIndexDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The sign-in activity of the game of the app key, with its days, for the account of the token.
 */
public class SignIndexRequest extends GetRequest {
    private String token;
    private String appKey;

    public SignIndexRequest(String token, String appKey) {
        this.token = token;
        this.appKey = appKey;
    }

    @Override
    public String getUrl() {
        return UrlConfig.SIGN_INDEX_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return SigninIndexDto.class;
    }
}
