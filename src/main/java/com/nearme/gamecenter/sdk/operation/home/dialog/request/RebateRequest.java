package com.nearme.gamecenter.sdk.operation.home.dialog.request;

import com.heytap.game.sdk.domain.dto.rebate.RebateResp;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The charge rebate activity of the game of the app key for the account of the token.
 */
public class RebateRequest extends GetRequest {
    private String token;
    private String appKey;

    public RebateRequest(String token, String appKey) {
        this.token = token;
        this.appKey = appKey;
    }

    @Override
    public String getUrl() {
        return UrlConfig.REBATE_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return RebateResp.class;
    }
}
