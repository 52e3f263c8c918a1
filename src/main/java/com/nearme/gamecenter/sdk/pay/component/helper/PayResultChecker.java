package com.nearme.gamecenter.sdk.pay.component.helper;

import android.os.Handler;
import android.os.Looper;

import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.callback.MarqueeCallback;
import com.nearme.gamecenter.sdk.pay.component.activity.BasePayActivity;

/**
 * Watches a payment after the cashier has closed: the pay app's answer reaches the game's
 * callback through the TokenPayReceiver, which then drops the callback. When no answer has come
 * after a few checks, the callback hears that the payment failed (1010), with the game center's
 * order id.
 */
public class PayResultChecker {
    public static final PayResultChecker INSTANCE = new PayResultChecker();
    private static final String TAG = "PayResultChecker";
    private static final int CODE_NO_RESULT = 1010;
    private static final long INTERVAL_MS = 1000;
    private static final int CHECKS = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void check(String cpOrderId, String gcOrderId, MarqueeCallback callback) {
        poll(cpOrderId, gcOrderId, callback, CHECKS);
    }

    private void poll(final String cpOrderId, final String gcOrderId, final MarqueeCallback callback,
                      final int checksLeft) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BasePayActivity.getPayCallback(cpOrderId) != callback) {
                    return;
                }
                if (checksLeft > 1) {
                    poll(cpOrderId, gcOrderId, callback, checksLeft - 1);
                    return;
                }
                Logger.d(TAG, "no pay result for " + gcOrderId, new Object[0]);
                BasePayActivity.removePayCallback(cpOrderId);
                callback.onFailure(CODE_NO_RESULT, gcOrderId);
            }
        }, INTERVAL_MS);
    }
}
