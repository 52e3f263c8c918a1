/*
 * Shows a voucher shop page and fills it from server data. onViewCreated starts the chain: rounds
 * are requested first, and whether that succeeds or fails the shop itself is loaded next, taken
 * once from JSON stored in the arguments by newInstance or else from the network. bindData builds
 * the child views on the first bind and passes data to them on every bind. When the header
 * countdown reaches zero the whole chain runs again. The fragment is registered on the event bus
 * from onCreateView to onDestroy, and subscript posts the BaseView lists it receives into
 * dynamicContainer.
 */
package com.nearme.gamecenter.sdk.operation.welfare.kebi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopDTO;
import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopRoundDTO;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.event.Subscriber;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.base_ui.BaseView;
import com.nearme.gamecenter.sdk.framework.interactive.AutoShowInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.ui.fragment.AutoShowFragment;
import com.nearme.gamecenter.sdk.framework.ui.widget.LoadingView;
import com.nearme.gamecenter.sdk.framework.ui.widget.RoundedImageView;
import com.nearme.gamecenter.sdk.framework.utils.ImageLoaderHelper;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog.DialogQueueManager;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.item.CountDownListener;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.item.VouStoreItemActivityTimeView;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.item.VouStoreItemBargainListView;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.item.VouStoreItemHeaderView;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.item.VouStoreItemVoucherListView;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.model.VoucherShopHeaderData;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.request.VoucherShopRequest;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.util.ServerTimeHelper;
import com.nearme.network.internal.NetWorkError;

import java.util.Date;
import java.util.List;

public class VouStoreFragment extends AutoShowFragment implements View.OnClickListener ,Subscriber{

    /**
     * Arguments key for the JSON copy of the DTO. loadVoucherShop reads it once and then clears
     * it; newInstance writes the same literal value.
     */
    public static final String VOUCHER_SHOP_DTO_KEY = "VoucherShopDTO";
    /**
     * The checkbox listener writes and removes this preference using the same literal string.
     */
    public static final String NO_MORE_SHOW_DATE_KEY = "VOU_NO_MORE_SHOW_DATE";
    public static final String NO_MORE_SHOW_ID_KEY = "VOU_NO_MORE_SHOW_ID";
    private static final String TAG = "VouStoreFragment";

    private LoadingView loadingView;
    private LinearLayout dynamicContainer;
    private RoundedImageView backgroundImage;
    private VouStoreItemActivityTimeView activityTimeView;
    private LinearLayout contentLayout;
    private VouStoreItemHeaderView headerView;
    /**
     * Read from the "auto_show" argument. It picks the title style, turns on the exposure stat in
     * bindData and triggers the next operation in onDestroy.
     */
    private boolean autoShow;
    private VouStoreItemBargainListView bargainListView;
    private VouStoreItemVoucherListView voucherListView;
    private CheckBox noMoreShowCheckBox;
    /**
     * Set only when the rounds request succeeds, so after a failed request it keeps its earlier
     * value, or null on the first load.
     */
    private VoucherShopRoundDTO roundDTO;
    private VoucherShopDTO voucherShopDTO;

    private BuilderMap builderMap;



    /**
     * Records the exposure stat as soon as the instance is built. If serialization throws, no JSON
     * is stored and the first load goes to the network.
     */
    public static VouStoreFragment newInstance(VoucherShopDTO voucher, BuilderMap builderMap) {
        StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_EXPOSED,builderMap);
        Bundle args = new Bundle();
        args.putBoolean("auto_show", true);
        try {
            args.putString("VoucherShopDTO", JSON.toJSONString(voucher));
        } catch (Throwable e) {
        }
        VouStoreFragment cf = new VouStoreFragment();
        cf.setVoucherShopDTO(voucher);
        cf.setBuilderMap(builderMap);
        cf.setArguments(args);
        return cf;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before dynamicContainer is created, which is why subscript checks it for
        // null.
        EventBusHelper.getInstance().register(this);
        View view = _getLayoutInflater().inflate(R.layout.gcsdk_vou_store_home, container, false);
        Bundle arg = getArguments();
        autoShow = false;
        if(arg != null) {
            autoShow = arg.getBoolean("auto_show", false);
        }
        if (autoShow) {
            View titleArea = view.findViewById(R.id.title_area);
            // The two title setups pass opposite boolean pairs, and the non-auto case also clears
            // the title background.
            initTitleArea(titleArea, mActivity.getString(R.string.gcsdk_vou_store_title), false, true);
        } else {
            View titleArea = view.findViewById(R.id.title_area);
            titleArea.setBackgroundResource(0);
            initTitleArea(titleArea, mActivity.getString(R.string.gcsdk_vou_store_title), true, false);
        }
        loadingView = ((LoadingView) view.findViewById(R.id.gcsdk_vou_store_loading));
        contentLayout = ((LinearLayout) view.findViewById(R.id.gcsdk_vou_store_home_ll));
        backgroundImage = ((RoundedImageView) view.findViewById(R.id.gcsdk_vou_store_home_rimg));

        //父容器，用于动态增加、删除内容区域
        dynamicContainer = new LinearLayout(mActivity);
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        dynamicContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        dynamicContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        dynamicContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        dynamicContainer.setOrientation(LinearLayout.VERTICAL);

        noMoreShowCheckBox = ((CheckBox) view.findViewById(R.id.gcsdk_vou_store_page_no_more_show));
        noMoreShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking stores the current time in milliseconds, and unchecking removes the
                    // key.
                    PreferenceUtil.getInstance().putLong("VOU_NO_MORE_SHOW_DATE", new Date().getTime());
                } else {
                    PreferenceUtil.getInstance().remove("VOU_NO_MORE_SHOW_DATE");
                }
            }
        });
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        startLoading();
    }

    /**
     * Also called by the header countdown, so a reload shows the loading state again and requests
     * the rounds again.
     */
    private void startLoading() {
        loadingView.showLoading();
        loadRoundData();
    }

    /**
     * 先加载轮次列表，然后再继续获取某轮或激活的轮的数据
     */
    private void loadRoundData() {
        // A failed rounds request does not stop the page; roundDTO just keeps its previous value.
        new VoucherShopRequest(mActivity).requestRounds(new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                onRoundsFailed((NetWorkError) o);
            }

            @Override
            public void onSuccess(Object o) {
                onRoundsLoaded((VoucherShopRoundDTO) o);
            }

            public void onRoundsFailed(NetWorkError e) {
                Logger.error(TAG, e.getMessage(), new Object[0]);
                //加载数据，忽略异常
                loadVoucherShop();
            }

            public void onRoundsLoaded(VoucherShopRoundDTO dto) {
                roundDTO = dto;
                //加载数据
                loadVoucherShop();
            }
        });
    }

    /**
     * 加载券商店及其商品的数据
     */
    private void loadVoucherShop() {
        // Stays null when there are no arguments, no stored JSON, or the parse throws, and the
        // code then falls back to the network request.
        VoucherShopDTO shopDTOCache = null;
        //先检查传过来的值
        try {
            String voucherShopCacheJson = getArguments().getString(VOUCHER_SHOP_DTO_KEY);
            // Clearing the key makes a countdown reload fetch fresh data instead of binding the
            // same passed-in DTO again.
            getArguments().putString(VOUCHER_SHOP_DTO_KEY, null);//用过一次后就要移除掉
            shopDTOCache = JSON.parseObject(voucherShopCacheJson, VoucherShopDTO.class);
        } catch (Throwable ex) {
        }
        if (shopDTOCache != null) {
            // Only code "200" is bound; any other code shows the server message in the no-data
            // state.
            if ("200".equals(shopDTOCache.getCode())) {
                ServerTimeHelper.setServerTime(shopDTOCache.getServerTime());
                bindData(shopDTOCache);
            } else {
                loadingView.showNoData(shopDTOCache.getMsg());
            }
            return;
        }
        //没有传过来的值，就从网络获取
        new VoucherShopRequest(mActivity).requestVoucherShop(new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                onShopFailed((NetWorkError) o);
            }

            @Override
            public void onSuccess(Object o) {
                onShopLoaded((VoucherShopDTO) o);
            }

            public void onShopFailed(NetWorkError error) {
                // On failure the loading view switches to retry and the content is left as it was.
                loadingView.showRetry();
                Logger.error(TAG, error.getMessage(), new Object[0]);
            }

            public void onShopLoaded(VoucherShopDTO result) {
                loadingView.hideLoading();
                if ("200".equals(result.getCode())) {
                    ServerTimeHelper.setServerTime(result.getServerTime());
                    bindData(result);
                } else {
                    loadingView.showNoData(result.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reuses the fragment's own arguments Bundle, or a new one if it is null, and adds the
        // round DTO as JSON and "autoShow" false before jumping to the round fragment.
        if (v.getId() == R.id.gcsdk_vou_store_next) {
            Bundle arg = getArguments();
            try {
                if (arg == null)
                    arg = new Bundle();
                arg.putCharSequence("vou_store_round_dto", JSON.toJSONString(roundDTO));
                arg.putBoolean("autoShow", false);
            } catch (Exception ex2) {
                LogUtil.logException(ex2);
            }
            jump2Frag(VouStoreRoundFragment.class, arg);
        }
    }

    /**
     * 数据加载出来后的绑定
     *
     * @param shopDTO
     */
    private void bindData(VoucherShopDTO shopDTO) {
        loadingView.hideLoading();
        //检查是否已经关闭界面
        if (getView() == null) {
            return;
        }


        if(autoShow) {
            // The exposure stat is sent only for the auto-shown page.
            StatHelper.statSimple(mActivity, "100165","8002", shopDTO.getActivityId(),false);
        }
        // Child views are built only on the first bind, and later reloads just pass new data to
        // them. The bargain and voucher lists are attached by the first response whose lists are
        // non-empty.
        if (contentLayout.getChildCount() == 0) {
            headerView = new VouStoreItemHeaderView(mActivity);
            bargainListView = new VouStoreItemBargainListView(mActivity);
            voucherListView = new VouStoreItemVoucherListView(mActivity);
            activityTimeView = new VouStoreItemActivityTimeView(mActivity);

            contentLayout.addView(headerView);

            if (shopDTO.getSpecialVoucherList() != null && shopDTO.getSpecialVoucherList().size() > 0)
                contentLayout.addView(bargainListView);
            if (shopDTO.getVoucherList() != null && shopDTO.getVoucherList().size() > 0)
                contentLayout.addView(voucherListView);

            contentLayout.addView(dynamicContainer);
            contentLayout.addView(activityTimeView);
        }
        // Example: if the first bind had an empty special list, the order is header, voucher list,
        // container, time. A later bind with special items inserts the bargain list right after
        // the header, and a missing voucher list goes just before dynamicContainer.
        if (contentLayout.indexOfChild(bargainListView) < 0 && shopDTO.getSpecialVoucherList() != null && shopDTO.getSpecialVoucherList().size() > 0)
            contentLayout.addView(bargainListView, contentLayout.indexOfChild(headerView) + 1);
        if (contentLayout.indexOfChild(voucherListView) < 0 && shopDTO.getVoucherList() != null && shopDTO.getVoucherList().size() > 0)
            contentLayout.addView(voucherListView, contentLayout.indexOfChild(dynamicContainer));

        VoucherShopHeaderData data = new VoucherShopHeaderData();
        // The round is treated as empty when there is no round data, no shop in it, or both the
        // activity id and the name are empty.
        if (roundDTO == null
                || roundDTO.getVoucherShopDTO() == null
                || (TextUtils.isEmpty(roundDTO.getVoucherShopDTO().getActivityId()) && TextUtils.isEmpty(roundDTO.getVoucherShopDTO().getActivityName()))) {
            data.setRoundEmpty(true);
        } else {
            data.setRoundEmpty(false);
        }

        data.setVoucherShop(shopDTO);
        headerView.setData(data);

        // Every child view gets the data even if it is not attached to contentLayout.
        bargainListView.setData(shopDTO);

        voucherListView.setData(shopDTO);

        activityTimeView.setData(shopDTO);

        //注册倒计时到
        headerView.setCountDownListener(new CountDownListener() {
            public void onCountDown(long remaining) {
                if (remaining <= 0) {
                    //读服务接口刷新新数据
                    startLoading();
                }
            }
        });
        // The bargain list hides only when the remaining time is below zero, not at exactly zero.
        bargainListView.setCountDownListener(new CountDownListener() {
            public void onCountDown(long remaining) {
                if (remaining < 0) {
                    //隐藏单独的列表区
                    bargainListView.setVisibility(View.GONE);
                }
            }
        });
        //设置事件
        headerView.setOnClickListener(this);

        //布置背景
        loadBackground(shopDTO);

    }

    private void loadBackground(VoucherShopDTO shopDTO) {
        // Without a skin the background image keeps whatever it showed before.
        if (shopDTO.getVoucherShopSkin() != null) {
            ImageLoaderHelper.getInstance().loadImage(shopDTO.getVoucherShopSkin().getBackPicUrl(), backgroundImage, null);
        }
    }

    public void onDestroy() {
        // Only for an auto-shown page whose activity is in the foreground does it ask the
        // AutoShowInterface service, if one is registered, to show the next operation.
        if ((mActivity != null) && (mActivity.isForeGround) && (autoShow)) {
            AutoShowInterface autoShowInterface = ServiceLocator.getService(AutoShowInterface.class);
            if (autoShowInterface != null) {
                autoShowInterface.showNextOperation(mActivity);
            }
        }
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
        // Detaches the views added through subscript from this fragment's container.
        dynamicContainer.removeAllViews();
    }

    // 动态添加view
    @Override
    public void subscript(Object bus) {
        try {
            // Any payload that is not a list of views throws here and is ignored.
            final List<BaseView> targetData = (List<BaseView>) bus;
            if (dynamicContainer != null) {
                for (final BaseView view : targetData) {
                    // indexOfChild checks only direct children of contentLayout, so a view already
                    // inside dynamicContainer is not skipped: it is removed and added again at the
                    // end.
                    int dstPosition= contentLayout.indexOfChild(view);
                    if(dstPosition>=0){
                        continue;
                    }
                    // Posting runs the change on the UI thread after the current event.
                    dynamicContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ViewParent parent = view.getParent();
                                // A view can have only one parent, so it is removed from a
                                // ViewGroup parent first. A parent of any other type makes the
                                // view be skipped.
                                if (parent != null) {
                                    if (parent instanceof ViewGroup) {
                                        ((ViewGroup) parent).removeView(view);
                                    } else {
                                        return;
                                    }
                                }
                                dynamicContainer.addView(view);
                            } catch (Throwable ex) {

                            }
                        }
                    });
                }
            }
        } catch (Throwable ex) {

        }
    }


    private void setVoucherShopDTO(VoucherShopDTO voucherShopDTO) {
        // Kept as a field; the load path reads the JSON copy stored in the arguments instead.
        this.voucherShopDTO = voucherShopDTO;
    }

    private void setBuilderMap(BuilderMap builderMap) {
        this.builderMap = builderMap;
    }

    private DialogQueueManager.DialogListener dialogCallback;

    /**
     * Returns this so it can be chained after newInstance.
     */
    public VouStoreFragment setDialogCallback(DialogQueueManager.DialogListener dialogCallback) {
        this.dialogCallback = dialogCallback;
        return this;
    }
}
