package com.nearme.gamecenter.sdk.operation.vip.request;

import com.heytap.game.sdk.domain.dto.amber.AmberPrivilegeResp;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The VIP (amber) privileges (with the user's level and points) of the token's user in the game of the package.
 */
public class AmberPrivilegeRequest extends GetRequest {
    private String token;
    private String pkgName;

    public AmberPrivilegeRequest(String token, String pkgName) {
        this.token = token;
        this.pkgName = pkgName;
    }

    @Override
    public String getUrl() {
        return UrlConfig.AMBER_PRIVILEGE_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return AmberPrivilegeResp.class;
    }
}
