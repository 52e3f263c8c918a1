/*
 * Runs a CountDownTimer that redraws the time left every second and runs the finish callback at
 * zero. The end time, style and callback are kept, so a view detached mid-count stops its timer
 * and restarts from the time still left when it is attached again. cancelCountDownTime clears the
 * callback, so no restart follows.
 */
package com.nearme.gamecenter.sdk.framework.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A text that counts down each second to 0 (m:ss, or h:mm:ss from an hour) and then calls back;
 * a time of 0 or less calls back at once.
 */
public class CountDownTextView extends TextView {
    private CountDownTimer mTimer;
    private String mShowedTime = "";
    private long mEndTime;
    private TimeStyle mStyle;
    private Runnable mOnFinish;

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownTime(long millis, TimeStyle style, Runnable onFinish) {
        cancelCountDownTime();
        // A time already over shows 0:00 and runs onFinish straight away, with no timer and
        // nothing kept for a later attach.
        if (millis <= 0) {
            show(0, style);
            onFinish.run();
            return;
        }
        show(millis, style);
        // Measured on the elapsed-realtime clock, which wall-clock changes do not move, so a
        // restart after reattaching still counts to the same moment.
        mEndTime = SystemClock.elapsedRealtime() + millis;
        mStyle = style;
        mOnFinish = onFinish;
        mTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                show(left, style);
            }

            @Override
            public void onFinish() {
                // Cleared before the callback so a later detach and attach does not start a
                // finished count again.
                mOnFinish = null;
                show(0, style);
                onFinish.run();
            }
        }.start();
    }

    /**
     * The time the count shows now, e.g. "4:59".
     */
    public String getShowedTime() {
        return mShowedTime;
    }

    public void cancelCountDownTime() {
        mOnFinish = null;
        stopTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a count stopped by detaching, not cancelled or finished, has no timer but still a
        // callback. If its end passed meanwhile, the call shows 0:00 and finishes at once.
        if (mTimer == null && mOnFinish != null) {
            setCountDownTime(mEndTime - SystemClock.elapsedRealtime(), mStyle, mOnFinish);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void show(long millis, TimeStyle style) {
        // Rounds up to whole seconds, so 4,001 ms shows 0:05 and 0:00 appears only at the end;
        // 3,725 s takes the hour form and shows 1:02:05.
        long seconds = (millis + 999) / 1000;
        mShowedTime = seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        SpannableString text = new SpannableString(mShowedTime);
        // The digit colour spans the whole text first; each colon then gets its own
        // separator-colour span.
        text.setSpan(new ForegroundColorSpan(style.digitColor), 0, mShowedTime.length(), 0);
        for (int i = mShowedTime.indexOf(':'); i >= 0; i = mShowedTime.indexOf(':', i + 1)) {
            text.setSpan(new ForegroundColorSpan(style.separatorColor), i, i + 1, 0);
        }
        setText(text);
    }

    /**
     * The colours of the digits and of the separators.
     */
    public enum TimeStyle {
        GRAY_AND_ORANGE(Color.GRAY, 0xFFFF8A00);

        final int separatorColor;
        final int digitColor;

        TimeStyle(int separatorColor, int digitColor) {
            this.separatorColor = separatorColor;
            this.digitColor = digitColor;
        }
    }
}
