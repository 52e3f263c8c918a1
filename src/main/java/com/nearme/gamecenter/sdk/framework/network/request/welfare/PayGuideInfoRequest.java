package com.nearme.gamecenter.sdk.framework.network.request.welfare;

import com.heytap.game.sdk.domain.dto.PayGuideInfoDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The flip-card (pay guide) activity of the game of the app key for the account of the token.
 */
public class PayGuideInfoRequest extends GetRequest {
    private String appKey;
    private String token;

    public PayGuideInfoRequest(String appKey, String token) {
        this.appKey = appKey;
        this.token = token;
    }

    @Override
    public String getUrl() {
        return UrlConfig.PAY_GUIDE_INFO_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return PayGuideInfoDto.class;
    }
}
