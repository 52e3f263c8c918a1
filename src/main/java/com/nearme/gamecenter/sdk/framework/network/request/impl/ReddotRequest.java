/*
 * Asks for the red dots of a token's account, read into SDKReddotDTO.
 */
package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.heytap.game.sdk.domain.dto.reddot.SDKReddotDTO;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The red dots of the account that the game token names.
 */
public class ReddotRequest extends GetRequest {
    private String token;
    private String param;
    /**
     * Each of the three fields that is not null becomes a parameter under its own name; with
     * extraParam null, the query holds only token and param.
     */
    private String extraParam;

    public ReddotRequest(String token, String param, String extraParam) {
        this.token = token;
        this.param = param;
        this.extraParam = extraParam;
    }

    @Override
    public String getUrl() {
        return UrlConfig.REDDOT_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return SDKReddotDTO.class;
    }
}
