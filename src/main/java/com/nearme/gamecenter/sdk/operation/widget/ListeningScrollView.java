/*
 * Extends ScrollView to report over-scroll at the top and bottom edges through
 * OnScrollStateListener. Reaching scrollY 0 calls onScrollToTop on every such event. Hitting the
 * bottom calls onLoadMore once, then stays silent until the owner calls finishLoadingMore.
 */
package com.nearme.gamecenter.sdk.operation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.nearme.gamecenter.sdk.base.log.Logger;

/**
 * 功能说明：监听滚动状态并且回调
 */
public class ListeningScrollView extends ScrollView {
    private final String TAG = this.getClass().getSimpleName();
    private OnScrollStateListener scrollStateListener;
    /**
     * Set just before onLoadMore is called, and cleared only by finishLoadingMore.
     */
    private volatile boolean loadingMore;

    public ListeningScrollView(Context context) {
        super(context);
    }

    public ListeningScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListeningScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        Logger.debug(TAG,"onOverScrolled()  " + scrollY, new Object[0]);
        // The top test runs first, so an over-scroll at scrollY 0 counts as top even when clamped
        // and never triggers loading more.
        if (scrollY == 0) {
            Logger.debug(TAG,"top  " + scrollY, new Object[0]);
            if (scrollStateListener != null) {
                scrollStateListener.onScrollToTop();
            }
        }
        else if (clampedY) {
            Logger.debug(TAG,"bottom)  "  + scrollY, new Object[0]);
            if (scrollStateListener != null && !loadingMore) {
                // The flag is set before the callback, so repeated bottom over-scrolls during a
                // load are ignored.
                loadingMore = true;
                scrollStateListener.onLoadMore();
            }
        }
    }
    public interface OnScrollStateListener {
        void onLoadMore();
        void onScrollToTop();
    }

    public void setOnScrollStateListener(OnScrollStateListener listener) {
        this.scrollStateListener = listener;
    }

    public OnScrollStateListener getOnScrollStateListener() {
        return scrollStateListener;
    }
    public void finishLoadingMore(){
        loadingMore = false;
    }
}
