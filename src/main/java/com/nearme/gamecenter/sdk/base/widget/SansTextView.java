package com.nearme.gamecenter.sdk.base.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text in the SDK's sans-serif face, keeping the style (bold, italic) the layout gives it.
 */
public class SansTextView extends TextView {

    public SansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle()));
    }
}
