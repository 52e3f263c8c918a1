package com.nearme.gamecenter.api.ticket;

import com.heytap.game.sdk.domain.dto.pushresource.PushTicketDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The ticket that lets the app store install the package for the account the token names (type 1:
 * the game center).
 */
public class PushTicketRequest extends GetRequest {
    private String token;
    private String pkgName;
    private Integer type;

    public PushTicketRequest(String token, String pkgName, int type) {
        this.token = token;
        this.pkgName = pkgName;
        this.type = type;
    }

    @Override
    public String getUrl() {
        return UrlConfig.PUSH_TICKET_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return PushTicketDto.class;
    }
}
