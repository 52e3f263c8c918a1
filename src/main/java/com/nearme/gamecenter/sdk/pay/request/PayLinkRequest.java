package com.nearme.gamecenter.sdk.pay.request;

import com.heytap.game.sdk.domain.dto.paylink.PayLinkResponse;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The ads that go with the cashier for a payment of this amount (fen) in the game.
 */
public class PayLinkRequest extends GetRequest {
    private String token;
    private long gameId;
    private int amount;

    public PayLinkRequest(String token, long gameId, int amount) {
        this.token = token;
        this.gameId = gameId;
        this.amount = amount;
    }

    @Override
    public String getUrl() {
        return UrlConfig.PAY_LINK_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return PayLinkResponse.class;
    }
}
