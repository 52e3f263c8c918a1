package com.nearme.gamecenter.sdk.pay.component.strategy.impl;

import com.client.platform.opensdk.pay.PayRequest;
import com.nearme.game.sdk.common.model.biz.PayInfo;

/**
 * What differs between a payment kind's cashier requests.
 */
public interface PayStrategy {

    /** Whether the cashier takes it as a single (offline) game's payment. */
    boolean isSinglePay();

    /** Fills the kind's own fields of the cashier request. */
    void fillRequest(PayRequest request, PayInfo payInfo);
}
