/*
 * Reads android:maxHeight once at inflation and, on every measure pass, swaps the parent's height
 * constraint for an AT_MOST of that size, so the list wraps its rows up to the cap.
 */
package com.nearme.gamecenter.sdk.operation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import o_androidx.recyclerview.widget.RecyclerView;

/**
 * A list no taller than its android:maxHeight (no limit when unset).
 */
public class MaxHeightRecycleView extends RecyclerView {
    private final int maxHeight;

    public MaxHeightRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
        // Falls back to 0 when the attribute is absent, which onMeasure reads as no cap.
        maxHeight = array.getDimensionPixelSize(0, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // The parent's own spec is dropped, even an EXACTLY one.
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
