package com.nearme.gamecenter.sdk.framework.network.request.account;

import com.heytap.game.sdk.domain.dto.user.VipDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The VIP level of the token's user; openId is 1 for the first request of the process.
 */
public class VipRequest extends GetRequest {
    private String token;
    private Integer openId;

    public VipRequest(String token, int openId) {
        this.token = token;
        this.openId = openId;
    }

    @Override
    public String getUrl() {
        return UrlConfig.VIP_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return VipDto.class;
    }
}
