package com.nearme.gamecenter.sdk.framework.ui.feedback.clickfeedback;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for clickable views: an enabled view is dimmed while a finger is down on it. The
 * touch still goes on to the view, so its clicks work as before.
 */
public class ClickFeedbackHelper {
    private static final float PRESSED_ALPHA = 0.6f;
    private static final ClickFeedbackHelper INSTANCE = new ClickFeedbackHelper();

    public static ClickFeedbackHelper of(Class<? extends View> viewType) {
        return INSTANCE;
    }

    public void attach(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && v.isEnabled()) {
                v.setAlpha(PRESSED_ALPHA);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            return false;
        });
    }
}
