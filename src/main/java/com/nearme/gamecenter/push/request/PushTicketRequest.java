package com.nearme.gamecenter.push.request;

import com.heytap.game.sdk.domain.dto.pushresource.PushTicketDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The ticket that goes with an app the SDK recommends and launches, so that the launch counts for
 * the token's user; type 1 is a launch from the SDK.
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
