package com.nearme.gamecenter.sdk.pay.component.strategy.impl;

import com.client.platform.opensdk.pay.PayRequest;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.pay.component.activity.BasePayActivity;

/**
 * A one-off payment: a single game's pays as single pay, and the cashier files it under the
 * game's own order until the game center's order replaces it (a charge has none).
 */
public class NormalPayStrategy implements PayStrategy {

    public NormalPayStrategy(BasePayActivity activity) {
    }

    @Override
    public boolean isSinglePay() {
        return SdkConfig.isSingleGame();
    }

    @Override
    public void fillRequest(PayRequest request, PayInfo payInfo) {
        request.mPartnerOrder = payInfo.getOrder();
    }
}
