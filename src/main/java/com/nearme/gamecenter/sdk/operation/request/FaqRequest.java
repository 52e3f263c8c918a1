package com.nearme.gamecenter.sdk.operation.request;

import com.heytap.game.sdk.domain.dto.faq.FaqResp;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The pages of the personal page's entries (real-name query, self-service) for the game of the app
 * key.
 */
public class FaqRequest extends GetRequest {
    private String appKey;

    public FaqRequest(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getUrl() {
        return UrlConfig.FAQ_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return FaqResp.class;
    }
}
