/*
 * Asks for the profile of the user a token names, read into UserInformationDto.
 */
package com.nearme.gamecenter.sdk.framework.network.request.account;

import com.heytap.game.sdk.domain.dto.user.UserInformationDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The profile (avatar) of the token's user.
 */
public class UserInformationRequest extends GetRequest {
    /**
     * Sent as the query parameter "token" under this exact field name; a null token sends no query
     * at all.
     */
    private String token;

    public UserInformationRequest(String token) {
        this.token = token;
    }

    @Override
    public String getUrl() {
        return UrlConfig.USER_INFORMATION_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return UserInformationDto.class;
    }
}
