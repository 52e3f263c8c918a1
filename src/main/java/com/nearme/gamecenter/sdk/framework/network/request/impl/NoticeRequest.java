package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.heytap.game.sdk.domain.dto.NoticeDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The operation notice of the game of this app id for the account of the token (none: a guest),
 * at a position of the game's flow (-1: any).
 */
public class NoticeRequest extends GetRequest {
    private long appId;
    private String token;
    private int position;

    public NoticeRequest(long appId, String token, int position) {
        this.appId = appId;
        this.token = token;
        this.position = position;
    }

    @Override
    public String getUrl() {
        return UrlConfig.NOTICE_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return NoticeDto.class;
    }
}
