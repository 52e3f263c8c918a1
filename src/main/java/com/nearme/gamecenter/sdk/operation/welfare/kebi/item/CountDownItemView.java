package com.nearme.gamecenter.sdk.operation.welfare.kebi.item;

import android.content.Context;

import com.nearme.gamecenter.sdk.framework.base_ui.BaseView;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.util.ServerTimeHelper;

/**
 * A part of the voucher shop page that counts down to a time of the server's, each second, and
 * tells its listener; it stops once the time has passed.
 */
abstract class CountDownItemView<T> extends BaseView<T> {
    private CountDownListener countDownListener;
    private long target;
    private final Runnable tick = this::tick;

    CountDownItemView(Context context) {
        super(context);
    }

    public void setCountDownListener(CountDownListener listener) {
        countDownListener = listener;
    }

    /** Counts down to the server time; shows the time left through onTimeLeft. */
    protected void countDownTo(long serverTime) {
        target = serverTime;
        tick();
    }

    private void tick() {
        removeCallbacks(tick);
        long remaining = target - ServerTimeHelper.getServerTime();
        onTimeLeft(remaining);
        if (countDownListener != null) {
            countDownListener.onCountDown(remaining);
        }
        if (remaining > 0) {
            postDelayed(tick, Math.min(1000L, remaining));
        }
    }

    protected abstract void onTimeLeft(long remaining);

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
