/*
 * Stacks a horizontally scrolling tab row, a one-dp line and a ViewPager that takes the remaining
 * height. The pager's page-selected events drive selectTab, which marks the matching
 * SlidingTabItem selected, unmarks the rest and scrolls the row to the chosen tab. setData only
 * places the tabs, and their order must match the pages because row index is compared with page
 * index. Wiring a tab's click to a page is left to the caller.
 */
package com.nearme.gamecenter.sdk.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.nearme.gamecenter.sdk.framework.R;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;

import java.util.List;

/**
 * A row of tabs (in a scroll view) over a line and a ViewPager: the tab of the page shown is
 * selected; a tab's own click decides which page it opens.
 */
public class PagerSlidingBaseView extends LinearLayout {
    private final LinearLayout tabRow;
    private final View itemLine;
    private final ViewPager viewPager;
    private boolean hasScrollAnim = true;

    public PagerSlidingBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setId(R.id.gcsdk_layout_pager_sliding_scroll);
        scroll.setHorizontalScrollBarEnabled(false);
        tabRow = new LinearLayout(context);
        scroll.addView(tabRow);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemLine = new View(context);
        addView(itemLine, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 1)));
        viewPager = new ViewPager(context);
        // Height 0 with weight 1 gives the pager all the height left after the tab row and the
        // line.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // Only page selection is used; the tab changes when the pager reports a new selected page,
        // not during the drag.
        viewPager.addOnPageChangeListener(new o_androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /** The tabs, in page order. */
    public void setData(List<View> tabs) {
        // Clears the old tabs first, so calling setData again replaces the row rather than adding
        // to it.
        tabRow.removeAllViews();
        for (View tab : tabs) {
            tabRow.addView(tab);
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            View tab = tabRow.getChildAt(i);
            // Children that are not SlidingTabItem are left alone but still count toward
            // positions.
            if (tab instanceof SlidingTabItem) {
                SlidingTabItem item = (SlidingTabItem) tab;
                if (i == position) {
                    item.selected(item);
                } else {
                    item.unSelected(item);
                }
            }
        }
        // getChildAt gives null for a position past the last tab, which skips the scroll.
        View selected = tabRow.getChildAt(position);
        // Scrolls so the selected tab's left edge meets the row's left edge, as far as the scroll
        // range allows.
        if (hasScrollAnim && selected != null && tabRow.getParent() instanceof HorizontalScrollView) {
            ((HorizontalScrollView) tabRow.getParent()).smoothScrollTo(selected.getLeft(), 0);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setItemLineColor(int color) {
        itemLine.setBackgroundColor(color);
    }

    public void setItemLineVisibility(int visibility) {
        itemLine.setVisibility(visibility);
    }

    /** 1 starts the tab row at the left; more centres it. */
    public void setSlidingEnable(int mode) {
        // Any mode of 1 or less, including 0 and negatives, starts the row at the left.
        tabRow.setGravity(mode > 1 ? Gravity.CENTER_HORIZONTAL : Gravity.START);
    }

    public void setHasScrollAnim(boolean hasScrollAnim) {
        this.hasScrollAnim = hasScrollAnim;
    }
}
