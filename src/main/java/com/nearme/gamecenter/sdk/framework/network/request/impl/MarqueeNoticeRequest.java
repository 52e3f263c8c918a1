/*
 * Asks for one game's marquee notice, read into MarqueeNoticeDto.
 */
package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.heytap.game.sdk.domain.dto.MarqueeNoticeDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The marquee notice of the game that the app key names.
 */
public class MarqueeNoticeRequest extends GetRequest {
    /**
     * GetRequest sends this as "appKey=..." by its field name, so renaming the field renames the
     * parameter; a null value leaves it out.
     */
    private String appKey;

    public MarqueeNoticeRequest(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getUrl() {
        return UrlConfig.MARQUEE_NOTICE_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return MarqueeNoticeDto.class;
    }
}
