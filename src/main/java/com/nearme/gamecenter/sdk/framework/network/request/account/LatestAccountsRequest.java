package com.nearme.gamecenter.sdk.framework.network.request.account;

import com.heytap.game.sdk.domain.dto.user.LatestGameAccountsDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The game accounts (roles) of the token's user with their role and realm names, latest first.
 */
public class LatestAccountsRequest extends GetRequest {
    private String token;
    private String pkgName;

    public LatestAccountsRequest(String token, String pkgName) {
        this.token = token;
        this.pkgName = pkgName;
    }

    @Override
    public String getUrl() {
        return UrlConfig.LATEST_ACCOUNTS_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return LatestGameAccountsDto.class;
    }
}
