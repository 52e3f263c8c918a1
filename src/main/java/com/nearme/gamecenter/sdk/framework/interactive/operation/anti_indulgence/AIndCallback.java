package com.nearme.gamecenter.sdk.framework.interactive.operation.anti_indulgence;

/**
 * The answer of the anti-indulgence check of a payment: whether the account may pay.
 */
public interface AIndCallback {

    void onResult(boolean canPay);
}
