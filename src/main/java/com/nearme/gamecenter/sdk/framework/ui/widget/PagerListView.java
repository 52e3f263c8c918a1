package com.nearme.gamecenter.sdk.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nearme.gamecenter.sdk.framework.base_ui.listener.PagingScrollListener;

/**
 * A paged list. When its last row comes into view, more pages may come and none is loading, it
 * asks its callback for the next page (loadMore); the callback's loadData loads the list afresh.
 * The footer row shows the loading of a page while it is visible.
 */
public class PagerListView extends ListView {
    private final FooterLoadingView mFooter;
    private ILoadCallback mLoadCallback;
    private boolean mLoading;
    private boolean mLoadMoreEnable = true;

    public PagerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = new FooterLoadingView(context);
        addFooterView(mFooter, null, false);
        setOnScrollListener(new PagingScrollListener(context) {
            @Override
            public void onLoadingDataShow() {
                if (mLoadCallback != null && mLoadMoreEnable && !mLoading) {
                    mLoadCallback.loadMore();
                }
            }

            @Override
            public void loadData(AbsListView view) {
            }
        });
    }

    public void setLoadCallback(ILoadCallback callback) {
        mLoadCallback = callback;
    }

    public void setLoadingStatus(boolean loading) {
        mLoading = loading;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public void setFooterVisible(boolean visible) {
        mFooter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface ILoadCallback {

        void loadData();

        void loadMore();
    }
}
