package com.nearme.gamecenter.sdk.operation.request;

import com.heytap.game.sdk.domain.dto.ExitPopupDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The operation content of the exit guide for the game of the app key.
 */
public class ExitPopupRequest extends GetRequest {
    private String appKey;

    public ExitPopupRequest(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getUrl() {
        return UrlConfig.EXIT_POPUP_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return ExitPopupDto.class;
    }
}
