package com.nearme.gamecenter.sdk.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One line of text that, when it is longer than the view, scrolls through once from its start
 * until it has left on the left, then tells its listener. Text that fits does not scroll.
 */
public class AutoScrollTextView extends TextView {
    private static final int STEP_PX = 3;
    private static final int STEP_MS = 16;

    private OnMarqueeCompleteListener listener;
    private int distance;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() >= distance) {
                complete(true);
            } else {
                scrollBy(STEP_PX, 0);
                postDelayed(this, STEP_MS);
            }
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setHorizontallyScrolling(true);
    }

    public void setOnMarqueeCompleteListener(OnMarqueeCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Starts once the view has its size.
     */
    public void startScroll() {
        removeCallbacks(step);
        scrollTo(0, 0);
        post(new Runnable() {
            @Override
            public void run() {
                int available = getWidth() - getPaddingLeft() - getPaddingRight();
                int textWidth = (int) getPaint().measureText(getText().toString());
                if (textWidth <= available) {
                    complete(false);
                } else {
                    distance = textWidth;
                    postDelayed(step, STEP_MS);
                }
            }
        });
    }

    private void complete(boolean overLine) {
        if (listener != null) {
            listener.onMarqueeComplete(overLine);
        }
    }

    public interface OnMarqueeCompleteListener {
        /**
         * @param overLine whether the text was longer than the view and scrolled through
         */
        void onMarqueeComplete(boolean overLine);
    }
}
