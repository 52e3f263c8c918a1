/*
 * A LinearLayout for one detail line that inflates its layout into itself and keeps the title,
 * value and icon text views. Callers fill each part through the setters. The icon is a TextView,
 * so besides its visibility it takes button text and a click listener.
 */
package com.nearme.gamecenter.sdk.operation.myproperty.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.operation.R;

/**
 * One line of an order's detail: its title, its value and, when shown, a button after the value
 * (gcsdk_copy_view, e.g. to copy the order id).
 */
public class MyTransactionDetailItem extends LinearLayout {
    private final TextView titleView;
    private final TextView valueView;
    private final TextView iconView;

    /**
     * The only constructor takes an AttributeSet, the form that layout inflation calls.
     */
    public MyTransactionDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gcsdk_item_transaction_detail, this, true);
        titleView = findViewById(R.id.gcsdk_transaction_detail_title);
        valueView = findViewById(R.id.gcsdk_transaction_detail_value);
        iconView = findViewById(R.id.gcsdk_copy_view);
    }

    /**
     * textRes is a string resource id, not the text itself.
     */
    public void setTitleText(int textRes) {
        titleView.setText(textRes);
    }

    public void setData(String value) {
        valueView.setText(value);
    }

    /**
     * color is a resolved color int, not a color resource id.
     */
    public void setValueColor(int color) {
        valueView.setTextColor(color);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setIconVisibility(int visibility) {
        iconView.setVisibility(visibility);
    }

    public void setButtonText(int textRes) {
        iconView.setText(textRes);
    }

    public void setIconOnClickListener(OnClickListener listener) {
        iconView.setOnClickListener(listener);
    }
}
