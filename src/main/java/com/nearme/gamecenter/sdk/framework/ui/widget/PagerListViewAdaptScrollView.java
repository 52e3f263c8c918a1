package com.nearme.gamecenter.sdk.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A paged list that sits inside a ScrollView: it is measured at the full height of its rows, so
 * the ScrollView scrolls it, and its last row is a FooterLoadingView for the next page.
 */
public class PagerListViewAdaptScrollView extends ListView {
    private final FooterLoadingView mFooterView;

    public PagerListViewAdaptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = new FooterLoadingView(context);
        addFooterView(mFooterView, null, false);
    }

    public void setFooterVisible(boolean visible) {
        if (!visible) {
            removeFooterView(mFooterView);
        } else if (getFooterViewsCount() == 0) {
            addFooterView(mFooterView, null, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
