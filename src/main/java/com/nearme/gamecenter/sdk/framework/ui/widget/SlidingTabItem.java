/*
 * Stacks a title over a short white underline. setState applies the selected or unselected look:
 * white or translucent white title text, the matching stored background colour on the title, and
 * the underline shown only when it is both turned on and the tab is selected. PagerSlidingBaseView
 * calls selected or unSelected on each tab as pages change.
 */
package com.nearme.gamecenter.sdk.framework.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;

/**
 * One tab of a PagerSlidingBaseView: its title, and, when on, a line under the selected tab.
 * Selected and unselected tabs differ in text colour and, when set, background colour.
 */
public class SlidingTabItem extends LinearLayout {
    private final TextView titleView;
    private final View underLine;
    private boolean underLineOn = true;
    private int selectedBackground = Color.TRANSPARENT;
    private int unselectedBackground = Color.TRANSPARENT;

    public SlidingTabItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(14);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        underLine = new View(context);
        underLine.setBackgroundColor(Color.WHITE);
        // A fixed 16 by 2 dp bar, centred under the title by the layout's horizontal gravity.
        addView(underLine, new LayoutParams(DensityUtil.dip2px(context, 16), DensityUtil.dip2px(context, 2)));
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setUnderLineOn(boolean on) {
        underLineOn = on;
        // INVISIBLE rather than GONE, so the tab keeps the same height whether or not its line
        // shows.
        underLine.setVisibility(on && isSelected() ? VISIBLE : INVISIBLE);
    }

    public void setBackGroundColor(int selectedColor, int unselectedColor) {
        selectedBackground = selectedColor;
        // Only stored; the new colours appear at the next selected or unSelected call.
        unselectedBackground = unselectedColor;
    }

    public void selected(SlidingTabItem item) {
        // Acts on the tab passed in, not necessarily this one; PagerSlidingBaseView passes the tab
        // itself.
        item.setState(true);
    }

    public void unSelected(SlidingTabItem item) {
        item.setState(false);
    }

    private void setState(boolean selected) {
        setSelected(selected);
        titleView.setTextColor(selected ? Color.WHITE : 0x8CFFFFFF);
        titleView.setBackgroundColor(selected ? selectedBackground : unselectedBackground);
        underLine.setVisibility(underLineOn && selected ? VISIBLE : INVISIBLE);
    }
}
