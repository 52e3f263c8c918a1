package com.nearme.gamecenter.sdk.operation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * The VIP rebate ladder as a bar of segments, one per rule: coloured by its level band
 * ("KEY_LEVEL", 0 to 5) and labelled with its rebate ("KEY_PERCENT", a fraction).
 */
public class RankProgressCompose extends LinearLayout {
    private static final int[] BAND_COLORS = {0xFF6E6E7A, 0xFF4FA3F7, 0xFF58C27D, 0xFFF2B84B, 0xFFF2844B, 0xFFE0505E};

    public RankProgressCompose(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void notificationDataChangeByLevel(Map[] rules) {
        removeAllViews();
        for (Map rule : rules) {
            int band = ((Number) rule.get("KEY_LEVEL")).intValue();
            float percent = ((Number) rule.get("KEY_PERCENT")).floatValue();
            TextView segment = new TextView(getContext());
            segment.setGravity(Gravity.CENTER);
            segment.setTextColor(0xFFFFFFFF);
            segment.setBackgroundColor(BAND_COLORS[Math.max(0, Math.min(band, BAND_COLORS.length - 1))]);
            segment.setText(Math.round(percent * 100) + "%");
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
