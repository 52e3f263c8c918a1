/*
 * GET request for the game's real-name pop-up settings. The framework reads the URL and result
 * class through the overrides and parses the reply into RealNamePopupDto.
 */
package com.nearme.gamecenter.sdk.operation.verify.request;

import com.heytap.game.sdk.domain.dto.realname.RealNamePopupDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The game's real-name pop-up settings (auto, advise, CP, visitor mode).
 */
public class RealNamePopupRequest extends GetRequest {
    private String appKey;

    public RealNamePopupRequest(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getUrl() {
        return UrlConfig.REAL_NAME_POPUP_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return RealNamePopupDto.class;
    }
}
