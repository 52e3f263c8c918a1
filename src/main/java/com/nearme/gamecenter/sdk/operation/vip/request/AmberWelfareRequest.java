package com.nearme.gamecenter.sdk.operation.vip.request;

import com.heytap.game.sdk.domain.dto.amber.AmberWelfareResp;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The VIP (amber) welfare of the token's user in the game of the package.
 */
public class AmberWelfareRequest extends GetRequest {
    private String token;
    private String pkgName;

    public AmberWelfareRequest(String token, String pkgName) {
        this.token = token;
        this.pkgName = pkgName;
    }

    @Override
    public String getUrl() {
        return UrlConfig.AMBER_WELFARE_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return AmberWelfareResp.class;
    }
}
