package com.nearme.gamecenter.sdk.framework.interactive;

import android.content.Context;

import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.gamecenter.sdk.framework.callback.MarqueeCallback;

/**
 * The pay part: opens the pay screen for a payment of the game and tells its result to the
 * callback (success with the game center's order id, or failure with its code).
 */
public interface PayInterface {

    /**
     * Pays the game's request (requestCode 7008 pay, 7027 renewal) with the account's token;
     * payType is 1 normal or 2 voucher (0 as 1).
     */
    void doTokenPay(Context context, int payType, int requestCode, PayInfo payInfo, MarqueeCallback callback);

    /** Pays the game's request without an account token. */
    void doOfflinePay(Context context, int payType, int requestCode, PayInfo payInfo, MarqueeCallback callback);

    /** Pays the game's request as it came: 7007 charge, 7008 pay, 7027 renewal. */
    void doPay(Context context, int requestCode, PayInfo payInfo, MarqueeCallback callback);
}
