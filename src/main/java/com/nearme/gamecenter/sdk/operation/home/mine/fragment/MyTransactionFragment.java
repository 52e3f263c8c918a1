/*
 * Shows the user's orders as a paged list inside a dialog fragment, with an optional FAQ header
 * row and an optional "all transactions" title link. onFragmentStart resets paging, clears red dot
 * 1 and requests the first page. refresh, retry and PagerListView's load-more callbacks all go
 * through requestOrders. Each successful response increments page, so the next call fetches the
 * following page. Page 0 replaces the adapter data and later pages append to it. The fragment
 * registers on the event bus in initView and unregisters in onDestroy. A "transaction_refresh"
 * event reruns the whole start sequence.
 */
package com.nearme.gamecenter.sdk.operation.home.mine.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.heytap.cdo.component.b.c;
import com.heytap.game.sdk.domain.dto.SdkSwitchDto;
import com.heytap.game.sdk.domain.dto.welfare.OrderEntityDto;
import com.heytap.game.sdk.domain.dto.welfare.OrderListDto;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.event.Subscriber;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.router.request.NavigationRequest;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.impl.OrderListRequest;
import com.nearme.gamecenter.sdk.framework.redpoint.RedDotManager;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.framework.ui.widget.LoadingView;
import com.nearme.gamecenter.sdk.framework.ui.widget.PagerListView;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.myproperty.QueryOrderStatusEnum;
import com.nearme.gamecenter.sdk.operation.myproperty.adapter.TransactionAdapter;
import com.nearme.network.internal.NetWorkError;

import java.util.List;

public class MyTransactionFragment extends AbstractDialogFragment implements Subscriber, PagerListView.ILoadCallback {
    private static final String TAG = "MyTransactionFragment";
    private PagerListView listView;
    private TransactionAdapter adapter;
    /**
     * Zero-based index of the next page to request. At 0, requestOrders shows the full loading
     * view and a response replaces the data. It is incremented only on a successful response.
     */
    private int page = 0;
    private LoadingView loadingView;
    /**
     * Taken from the latest successful response and opened when the header row is tapped.
     */
    private String faqUrl;
    /**
     * Inflated once in initView and added to the list at most once.
     */
    private View tipsHeader;
    private boolean fromRedDot = false;
    /**
     * 交易状态埋点上报数据
     */
    private BuilderMap statsParams;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gcsdk_layout_my_transaction, container, false);
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        Logger.d(TAG, new Object[]{"onLoadData"});
        title = getContext().getString(R.string.gcsdk_transaction);
        if (arguments != null) {
            String fromPath = arguments.getString("BUNDLE_KEY_PATH_FROM");
            // "home_click" gives false, while any other value or a missing key gives true. Without
            // arguments the field stays false.
            fromRedDot = !"home_click".equals(fromPath);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, new Object[]{"onResume"});
    }


    @Override
    protected void initView(View rootView) {
        Logger.d(TAG, new Object[]{"onBindView"});
        EventBusHelper.getInstance().register(this);

        // rootView is passed only to derive layout params and the view is not attached. The
        // AbsListView params with a fixed height are needed because the view becomes a list
        // header.
        tipsHeader = LayoutInflater.from(getContext()).inflate(R.layout.gcsdk_my_transaction_tips, (ViewGroup)rootView, false);
        tipsHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.gcsdk_32_dp)));

        listView = rootView.findViewById(R.id.gcsdk_my_transaction_list);
        listView.setFooterVisible(false);
        loadingView = rootView.findViewById(R.id.gcsdk_my_transaction_loading);
        adapter = new TransactionAdapter(getPluginActivity());
        listView.setAdapter(adapter);
        listView.setLoadCallback(this);
        listView.setFooterVisible(false);

        // 关闭事件点击
        getView().findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击关闭我的交易事件
                StatisticsEnum.statistics(StatisticsEnum.MY_ASSET_CLICKED,
                    new BuilderMap().put_("page_id", "1")
                    .put_("card_id", "2").put_(BuilderMap.VIP_LV_PAIR));
                // Removes only this fragment, not the host activity.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(MyTransactionFragment.this);
                transaction.commit();
            }
        });
        // The retry button in the loading view reloads with the current page value.
        loadingView.setCheckMoreOnClickListener(getPluginActivity().getString(R.string.gcsdk_transaction_click_refresh), this::onRefreshClicked);
        listView.setOnItemClickListener(this::onOrderItemClick);
    }

    private void onRefreshClicked(View view) {
        loadData();
    }

    private void onOrderItemClick(AdapterView<?> adapterView, View view1, int position, long l) {
        // With a header, position 0 is the tips row and the other positions shift. For example,
        // with one header, position 3 maps to adapter row 2.
        if (listView.getHeaderViewsCount() > 0) {
            if (position == 0) {
                // 点击了顶部提示条
                openFaqPage();

                StatHelper.statSimple(SdkUtil2.getApiPluginContext(), "100170", "1011", "", false);
                return;
            } else {
                position = position - listView.getHeaderViewsCount();
            }
        }

        // 点击了订单条目
        if (adapter.getCount() > position && adapter.getItem(position) != null) {
            OrderEntityDto item = (OrderEntityDto) adapter.getItem(position);
            // Navigation to the detail page is posted on the event bus against the top activity
            // rather than started from this fragment.
            EventBusHelper.getInstance().post(new NavigationRequest(BaseActivity.getTopActivity(), "games://sdk/home/transaction/detail")
                    .putExtra("ORDER_ID", item.getOrderId())
                    .putExtra("FROM_REDDOT", fromRedDot)
            );

            StatHelper.statSimple(SdkUtil2.getApiPluginContext(), "100170", "1005", "", false);
        }
    }

    private void openFaqPage() {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_FRAG_URL", "/frag/h5");
        bundle.putBoolean("BUNDLE_KEY_DIALOG_HIDE_TITTLE", true);
        bundle.putString("url", faqUrl);
        // Opens the H5 fragment with the FAQ url and its title hidden. faqUrl is non-empty here,
        // because the header is only added when it is set.
        new NavigationRequest(getActivity(), "games://sdk/frag/jump_h5_page").putExtras(bundle).start();
    }

    @Override
    protected void onFragmentStart(){
        Logger.d(TAG, new Object[]{"onBindData"});
        // Resetting page makes the next response replace the list rather than append to it.
        page = 0;
        RedDotManager.getInstance().removeRedDot(1);
        requestOrders();

        final PreloadInterface preloadInterface = ServiceLocator.getService(PreloadInterface.class);
        SdkSwitchDto sdkSwitchDto = preloadInterface.getSdkSwitchDto();
        if (sdkSwitchDto != null) {
            Boolean allTranslationSwitch = sdkSwitchDto.getAllTranslationSwitch();
            // The wrapper Boolean may be null, and only an explicit true shows the link. titleArea
            // is inherited from the base fragment.
            if (allTranslationSwitch != null && allTranslationSwitch) {
                TextView tradePageView = titleArea.findViewById(R.id.gcsdk_title_desc_tv);
                tradePageView.setText(R.string.gcsdk_all_transaction);
                tradePageView.setVisibility(View.VISIBLE);
                StatHelper.statSimple(SdkUtil2.getApiPluginContext(), "100170", "1003", "", false);
                tradePageView.setOnClickListener(this::onAllTradesClicked);
            }
        }
    }

    private void onAllTradesClicked(View v) {
        //全部交易页面入口
        StatHelper.statSimple(SdkUtil2.getApiPluginContext(), "100170", "1004", "", false);
        new c(getContext(), "oaps://gc/coin/dt").a("jump_scene", "/home").m();
    }

    @Override
    protected void onReleaseViews(){
        Logger.d(TAG, new Object[]{"onReleaseView"});
    }

    @Override
    protected void onReleaseResources(){
        Logger.d(TAG, new Object[]{"onReleaseData"});
    }

    @Override
    public void loadData() {
        Logger.d(TAG, new Object[]{"loadData"});
        requestOrders();
    }

    @Override
    public void loadMore() {
        requestOrders();
    }

    private void requestOrders() {
        // Marked as loading before the request and cleared in either callback. The only exception
        // is a response dropped by the page check below.
        listView.setLoadingStatus(true);

        if (page == 0) {
            loadingView.showLoading();
        } else {
            listView.setFooterVisible(true);
        }
        // Uses the game token, falls back to the SDK token when that is empty, and uses an empty
        // string when there is no account service.
        String token = "";
        AccountInterface ai = ServiceLocator.getService(AccountInterface.class);
        if (ai != null) {
            token = ai.getGameToken();
        }
        if (ai != null && TextUtils.isEmpty(token)) {
            token = ai.getSdkToken();
        }

        // The page is captured so that stale responses are dropped. For example, if a page-2
        // request is in flight when onFragmentStart resets page to 0, the reply has requestPage 2,
        // which is not 0, so it is ignored.
        final int requestPage = page;
        NetworkManager.getInstance().sendRequest(new OrderListRequest(token, SdkConfig.getAppKey(), page), new ResponseListener() {
            @Override
            public void onResponse(Object o) {
                if (requestPage != page) {
                    return;
                }
                OrderListDto response = (OrderListDto) o;
                listView.setLoadingStatus(false);
                listView.setFooterVisible(false);

                // A missing or not "200" response shows the empty-state result when the adapter
                // holds no rows, and otherwise keeps the rows listed.
                if (response == null || !"200".equals(response.getCode())) {
                    if (adapter == null || adapter.getCount() == 0) {
                        // 订单错误
                        loadingView.showResult(getContext().getString(R.string.gcsdk_no_transaction), 3, R.drawable.gcsdk_voucher_list_default);
                    } else {
                        loadingView.hideLoading();
                    }
                } else {
                    faqUrl = response.getFaqUrl();
                    // 是否显示推荐顶部提示条
                    if (!TextUtils.isEmpty(faqUrl) && listView.getHeaderViewsCount() <= 0) {
                        listView.addHeaderView(tipsHeader);
                        //我的交易C页透出总数据
                        StatHelper.statSimple(SdkUtil2.getApiPluginContext(), "100170", "1010", "", false);
                    }

                    List<OrderEntityDto> entityList = response.getEntityList();
                    // An empty or null page disables load-more. A non-empty first page re-enables
                    // it, and non-empty later pages leave it as it is.
                    if (entityList == null || entityList.size() == 0) {
                        listView.setLoadMoreEnable(false);
                    } else if (page == 0) {
                        listView.setLoadMoreEnable(true);
                    }
                    if (page == 0) {
                        // 判断是否有失败/延迟交易
                        int allSuccess = 1;
                        if (entityList != null) {
                            for (OrderEntityDto dto : entityList) {
                                final QueryOrderStatusEnum status = QueryOrderStatusEnum.getStatus(dto.getOrderStatus(), dto.getTradeStatus());
                                if (QueryOrderStatusEnum.DELAY == status || QueryOrderStatusEnum.FAIL == status) {
                                    allSuccess = 0;
                                }
                            }
                        }
                        //我的交易C页透出总数据
                        statsParams = new BuilderMap()
                            .put_("state", allSuccess + "")
                            .put_("state_origin", fromRedDot ? "0" : "1");
                        StatHelper.statSimple(SdkUtil2.getApiPluginContext(), "100170",
                            "1001", "", false);
                        adapter.setData(entityList);
                    } else {
                        adapter.addData(entityList);
                    }
                    loadingView.hideLoading();
                    // Incremented on every success, including an empty page. After the first page
                    // loads, page is 1, so the next loadMore requests page 1.
                    page++;
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                listView.setLoadingStatus(false);
                // The retry view is shown only for the first page. Failed later pages just hide
                // the footer and keep the rows already listed.
                if (page == 0) {
                    loadingView.showRetry();
                }
                listView.setFooterVisible(false);
            }
        });
    }

    @Override
    public void subscript(Object event) {
        Logger.d(TAG, new Object[]{"subscript" + event});
        // eventBus通知
        if ("transaction_refresh".equals(event)) {
            onFragmentStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }
}
