package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.heytap.game.sdk.domain.dto.NoticeDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The operation notice of the game of the app id for the account of the token (none for no
 * account); type -1 asks for any kind.
 */
public class NoticeRequest extends GetRequest {
    private Long appId;
    private String token;
    private Integer type;

    public NoticeRequest(long appId, String token, int type) {
        this.appId = appId;
        this.token = token;
        this.type = type;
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
