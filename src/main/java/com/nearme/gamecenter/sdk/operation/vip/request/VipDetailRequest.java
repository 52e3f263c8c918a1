package com.nearme.gamecenter.sdk.operation.vip.request;

import com.heytap.game.sdk.domain.dto.user.VipDetailDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The VIP (amber) card of the token's user: level, points, pictures and rules.
 */
public class VipDetailRequest extends GetRequest {
    private String token;

    public VipDetailRequest(String token) {
        this.token = token;
    }

    @Override
    public String getUrl() {
        return UrlConfig.VIP_DETAIL_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return VipDetailDto.class;
    }
}
