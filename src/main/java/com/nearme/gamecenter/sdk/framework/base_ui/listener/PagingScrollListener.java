package com.nearme.gamecenter.sdk.framework.base_ui.listener;

import android.content.Context;
import android.widget.AbsListView;

/**
 * Scroll listener of a paged list. Each time the list moves or its row count changes it asks the
 * list whether to load the next page (loadData), and when the last row (the loading footer) comes
 * into view it says so first (onLoadingDataShow).
 * <p/>
 * A list calls onScroll again on every layout pass even when nothing moved (for example after the
 * footer's text changes); those repeats are skipped, so a failed page is not asked for again until
 * the list really scrolls.
 */
public abstract class PagingScrollListener implements AbsListView.OnScrollListener {
    private int mLastVisiblePosition = -1;
    private int mLastTotalCount = -1;

    /**
     * @param context the screen that holds the list
     */
    public PagingScrollListener(Context context) {
    }

    /**
     * The list's last row has come into view.
     */
    public abstract void onLoadingDataShow();

    /**
     * The list moved; view.getLastVisiblePosition() tells how far.
     */
    public abstract void loadData(AbsListView view);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount == 0) {
            return;
        }
        int lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
        if (lastVisiblePosition == mLastVisiblePosition && totalItemCount == mLastTotalCount) {
            return;
        }
        mLastVisiblePosition = lastVisiblePosition;
        mLastTotalCount = totalItemCount;
        if (lastVisiblePosition == totalItemCount - 1) {
            onLoadingDataShow();
        }
        loadData(view);
    }
}
