/*
 * Builds three number-and-unit text pairs in one row and fills the numbers from a stored end time.
 * setCountDownTime fixes the end time and shows it at once. Each display then reposts itself a
 * minute later while time remains, and detaching drops the pending update.
 */
package com.nearme.gamecenter.sdk.framework.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The time left as days, hours and minutes (天 时 分), counting down each minute until zero.
 */
public class CountDownLayout extends LinearLayout {
    private static final String[] UNITS = {"天", "时", "分"};
    /**
     * Milliseconds in a day, an hour and a minute; the loop divides by each in turn and keeps the
     * remainder, so each field shows only what the larger units leave.
     */
    private static final long[] UNIT_MILLIS = {24 * 3600_000L, 3600_000L, 60_000L};
    private final TextView[] times = new TextView[3];
    private final TextView[] units = new TextView[3];
    private long endTime;
    private final Runnable tick = this::showTimeLeft;

    public CountDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < 3; i++) {
            times[i] = new TextView(context);
            times[i].setTextColor(0xFFFFB05E);
            addView(times[i]);
            units[i] = new TextView(context);
            units[i].setTextColor(Color.WHITE);
            units[i].setText(UNITS[i]);
            addView(units[i]);
        }
    }

    public void setTimeTextSize(int unit, float size) {
        for (TextView time : times) {
            time.setTextSize(unit, size);
        }
    }

    public void setUnitTextSize(int unit, float size) {
        for (TextView text : units) {
            text.setTextSize(unit, size);
        }
    }

    /** Counts down from this many milliseconds. */
    public void setCountDownTime(long millis) {
        endTime = System.currentTimeMillis() + millis;
        showTimeLeft();
    }

    private void showTimeLeft() {
        // Drops any pending tick first, so calling setCountDownTime again does not leave a second
        // update queued.
        removeCallbacks(tick);
        // Clamped at zero so a past end time shows 0 0 0. Example: 90,061,000 ms gives 1 day, the
        // remainder 3,661,000 gives 1 hour, the remainder 61,000 gives 1 minute, and the last
        // 1,000 ms are dropped.
        long left = Math.max(0, endTime - System.currentTimeMillis());
        for (int i = 0; i < 3; i++) {
            times[i].setText(String.valueOf(left / UNIT_MILLIS[i]));
            left %= UNIT_MILLIS[i];
        }
        if (endTime > System.currentTimeMillis()) {
            postDelayed(tick, 60_000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
