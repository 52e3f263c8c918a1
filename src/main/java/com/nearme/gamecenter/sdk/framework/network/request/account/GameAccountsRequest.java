package com.nearme.gamecenter.sdk.framework.network.request.account;

import com.heytap.game.sdk.domain.dto.user.GameAccountsDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The user of a login token and the game accounts (roles) it has in this game.
 */
public class GameAccountsRequest extends GetRequest {
    private String token;
    private String pkgName;

    public GameAccountsRequest(String token, String pkgName) {
        this.token = token;
        this.pkgName = pkgName;
    }

    @Override
    public String getUrl() {
        return UrlConfig.GAME_ACCOUNTS_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return GameAccountsDto.class;
    }
}
