/*
 * Asks for the SDK's switches of one game, read into SdkSwitchDto.
 */
package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.heytap.game.sdk.domain.dto.SdkSwitchDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The SDK's switches for the game of this app id.
 */
public class SdkSwitchRequest extends GetRequest {
    /**
     * Boxed from the long parameter, so it is never null and is always sent, e.g. "?appId=1234".
     */
    private Long appId;

    public SdkSwitchRequest(long appId) {
        this.appId = appId;
    }

    @Override
    public String getUrl() {
        return UrlConfig.SDK_SWITCH_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return SdkSwitchDto.class;
    }
}
