/*
 * Paged list screen that fetches DTO pages from the network and lets subclasses turn them into
 * adapter rows. onCreateView inflates the layout, wires the title, loading view, footer and scroll
 * listener in initView, then sends the first request. Every fetch goes through loadData, whose
 * mIsLoading flag stops a second send while one is pending. Results go to onLoadSuccess, or to an
 * empty-screen or footer error state. Scrolling near the end fetches again while mHasMore is true.
 */
package com.nearme.gamecenter.sdk.framework.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nearme.gamecenter.sdk.base.R;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.base_ui.listener.PagingScrollListener;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.DataRequest;
import com.nearme.gamecenter.sdk.framework.ui.adapter.BaseListAdapter;
import com.nearme.gamecenter.sdk.framework.ui.widget.FooterLoadingView;
import com.nearme.gamecenter.sdk.framework.ui.widget.LoadingView;
import com.nearme.network.internal.NetWorkError;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 普通的显示表的Fragment类，从服务器load数据，再传给Adapter去使用
 *
 * @param <DTO>   加载数据的类型
 * @param <DATA> 显示数据的类型,Adapter的类型
 */
public abstract class OldListFragment<DTO, DATA> extends AutoShowFragment {
    protected int NEXT_20 = 20;
    protected int NEXT_5 = 5;
    protected ListView mListView;
    protected LoadingView mLoadingView;
    protected RelativeLayout mContentRoot;
    protected BaseListAdapter<DATA> mAdapter;
    protected FooterLoadingView mFooterLoadingView;

    /**
     * Only read in this class; while it stays true, scrolling near the end keeps requesting pages.
     */
    protected boolean mHasMore = true;
    private AtomicBoolean mIsLoading = new AtomicBoolean(false);
    protected RelativeLayout titleArea;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = _getLayoutInflater().inflate(R.layout.gcsdk_list_frag_layout, container, false);
        initView(view);
        // The first request is sent during view creation, before the caller attaches the returned
        // view.
        loadData();
        return view;
    }

    @Override
    protected void initView(View view) {
        mContentRoot = (RelativeLayout) view.findViewById(R.id.content_root);
        mAdapter = createAdapter();
        mListView = (ListView) view.findViewById(R.id.kebi_detail_list);
        titleArea = (RelativeLayout) view.findViewById(R.id.title_area);
        initTitleAndAttachView(titleArea, (FrameLayout) view.findViewById(R.id.list_attach_info));
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        mLoadingView.setErrorOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // showLoading runs even when loadData returned early because a request was already
                // pending.
                loadData();
                mLoadingView.showLoading();
            }
        });
        mFooterLoadingView = new FooterLoadingView(mActivity);
        mFooterLoadingView.setOCL(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
                mFooterLoadingView.showLoading();
            }
        });
        // Hooks and footer are added before setAdapter; on older platform versions ListView does
        // not accept headers after an adapter is set.
        addHeaderView();
        addFooterView();
        mListView.addFooterView(mFooterLoadingView);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new PagingScrollListener(mActivity) {
            @Override
            public void onLoadingDataShow() {
                mFooterLoadingView.showLoading();
            }

            @Override
            public void loadData(AbsListView view) {
                checkToLoadNextData(view.getLastVisiblePosition());

            }

        });

    }

    protected void addHeaderView() {
    }

    protected void addFooterView() {
    }

    protected abstract String getErrorHintMsg();

    private void checkToLoadNextData(int lastInScreenPosition) {
        if (!mHasMore) {
            return;
        }
        if (mIsLoading.get()) {
            return;
        }
        int dataCount = mAdapter.getCount();
        // Prefetch threshold. With 20 rows and last visible position 18, 20 < 21, so the next page
        // loads. At position 16, 20 < 19 fails and nothing is sent. The position counts ListView
        // header rows; the count is the raw adapter's.
        if (dataCount < lastInScreenPosition + 3) {
            loadData();
        }
    }

    private void loadData() {
        // Check-and-set guard: a call while a request is pending returns without sending.
        if (!mIsLoading.get()) {
            mIsLoading.set(true);
        } else {
            return;
        }

        DataRequest request = createRequest();

        if (request != null) {
            NetworkManager.getInstance().sendRequest(request, new ResponseListener<DTO>() {
                @Override
                public void onErrorResponse(NetWorkError exchange) {
                    Logger.log(OldListFragment.class.getSimpleName(), "loadData error:" + exchange.getMessage());
                    // The flag is cleared before the isAdded check, so a reply arriving after the
                    // fragment left still unlocks later loads; views are touched only while added.
                    mIsLoading.set(false);
                    if (isAdded()) {
                        dealWithloadDataFailed(true);
                    }
                }

                @Override
                public void onResponse(DTO object) {
                    Logger.log(OldListFragment.class.getSimpleName(), "loadData success, object = " + object);
                    mIsLoading.set(false);
                    if (isAdded()) {
                        if (object != null) {
                            dealWithloadDataSuccess(object);
                        } else {
                            dealWithloadDataFailed(true);
                        }
                    }

                }
            });
        } else {// 子类未提供请求
            // A missing request counts as a non-network failure, which shows the getErrorHintMsg
            // text when the list is empty.
            mIsLoading.set(false);
            dealWithloadDataFailed(false);
        }


    }

    protected void dealWithloadDataFailed(boolean isNetError) {
        // An empty list swaps the whole screen to retry (network error or null body) or to no-data
        // text. Once rows exist, only the footer reports the error and loaded rows stay visible.
        if (mAdapter.getCount() == 0) {
            if (isNetError) {
                mLoadingView.showRetry();
            } else {
                mLoadingView.showNoData(getErrorHintMsg());
            }
        } else {
            mFooterLoadingView.showMoreText(getString_(R.string.gcsdk_data_error));
        }
    }

    private void dealWithloadDataSuccess(DTO object) {
        mLoadingView.hideLoading();
        mListView.setVisibility(View.VISIBLE);
        // onLoadSuccess must put the rows into mAdapter; this path changes neither the adapter nor
        // the footer.
        onLoadSuccess(object);
    }

    // ----------------------------abstract method
    // ---------------------------->
    public abstract DataRequest createRequest();

    public abstract BaseListAdapter<DATA> createAdapter();

    public abstract void onLoadSuccess(DTO object);

    public abstract void initTitleAndAttachView(View titleArea, ViewGroup attachView);

    @Override
    public void onDestroy() {
        // After this, response callbacks skip UI work because isAdded is false.
        if (mAdapter != null) {
            mAdapter = null;
        }
        super.onDestroy();
    }
}
