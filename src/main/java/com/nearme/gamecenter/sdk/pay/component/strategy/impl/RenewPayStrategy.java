package com.nearme.gamecenter.sdk.pay.component.strategy.impl;

import com.client.platform.opensdk.pay.PayRequest;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.gamecenter.sdk.pay.component.activity.BasePayActivity;

/**
 * A renewal: it signs an agreement with the account, so it is never single pay; the pay screen
 * adds the agreement's fields to the request itself.
 */
public class RenewPayStrategy implements PayStrategy {

    public RenewPayStrategy(BasePayActivity activity) {
    }

    @Override
    public boolean isSinglePay() {
        return false;
    }

    @Override
    public void fillRequest(PayRequest request, PayInfo payInfo) {
    }
}
