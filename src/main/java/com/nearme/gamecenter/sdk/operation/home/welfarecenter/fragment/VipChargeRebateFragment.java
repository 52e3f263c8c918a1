/*
 * Shows a VIP recharge-rebate activity as a dialog. The dialog fills in its countdown, rules, VIP
 * level text, rank bar, price ladder and a three-column award grid each time ChargeRebateVM's
 * response live data delivers a non-null RebateResp. That response either comes from newInstance
 * or is loaded by the view model when none was supplied. The close button, the back key and a
 * plain dismiss each report OPERATIONAL_SINGLE_DIALOG_CLICKED through the shared statMap, and the
 * clicked flag keeps that report from being sent twice. A separate activity-over live data shows a
 * toast and detaches the dialog view one second later.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.heytap.game.sdk.domain.dto.rebate.RebateAward;
import com.heytap.game.sdk.domain.dto.rebate.RebateResp;
import com.heytap.game.sdk.domain.dto.rebate.VipRebateRule;
import com.nearme.game.service.ui.activity.FragContainerActivity;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.architecture.ViewModelProviderHelper;
import com.nearme.gamecenter.sdk.framework.redpoint.RedDotManager;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.framework.ui.widget.CountDownLayout;
import com.nearme.gamecenter.sdk.framework.ui.widget.LoadingView;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.secondkill.fragment.detail.GridItemDecoration;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.model.NeverShowKey;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog.DialogQueueManager;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.viewholder.VipRebateVH;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.viewmodel.ChargeRebateVM;
import com.nearme.gamecenter.sdk.operation.welfare.base.adapter.SimpleRvAdapter;
import com.nearme.gamecenter.sdk.operation.widget.MaxHeightRecycleView;
import com.nearme.gamecenter.sdk.operation.widget.NeverShowCheckBox;
import com.nearme.gamecenter.sdk.operation.widget.RankProgressCompose;

import java.util.HashMap;
import java.util.List;

import o_androidx.recyclerview.widget.GridLayoutManager;
import o_androidx.recyclerview.widget.RecyclerView;

public class VipChargeRebateFragment extends AbstractDialogFragment
    implements View.OnClickListener {
    /**
     * Set by onClick and onBackPressedClose before dismiss, so onDismiss skips its default
     * no-action report for a dismissal that was already counted.
     */
    private boolean clicked = false;
    private CountDownLayout countDownLayout;
    private MaxHeightRecycleView recyclerView;
    private TextView descView;
    private RankProgressCompose rankCompose;
    private TextView levelView;
    private TextView ruleView;
    private LoadingView loadingView;
    private View contentView;
    private View gradualView;
    private TextView titleView;
    /**
     * Only set through newInstance; when it stays null, parseArguments asks the view model to load
     * the data, and onStart leaves the window background and gradient view off.
     */
    private RebateResp rebateResp;
    /**
     * Starts as an empty map, so the click and dismiss stats still work when the fragment was
     * built without newInstance; setStatMap replaces it.
     */
    private BuilderMap statMap = new BuilderMap();
    private DialogQueueManager.DialogListener dialogListener;
    private ChargeRebateVM viewModel;
    private SimpleRvAdapter<RebateAward, VipRebateVH> adapter;
    private GridItemDecoration itemDecoration;
    /**
     * Built on the first non-null bind only, so the detail-exposure event is sent once even if the
     * response live data emits again.
     */
    private BuilderMap exposureMap;
    private String departure;
    private LinearLayout tipsContainer;
    private ImageView tipsIcon;
    private TextView tipsContent;


    public VipChargeRebateFragment() {

    }

    /**
     * Reports the dialog exposure as soon as the instance is built, before it is shown, and stores
     * title style 1 and the response's tab name as the title in the arguments.
     */
    public static VipChargeRebateFragment newInstance(Context context, RebateResp rebateResp,
        BuilderMap map) {
        StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_EXPOSED, map);
        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_DIALOG_TITTLE_STYLE", 1);
        String freeTitle = rebateResp.getTabName();
        args.putString("BUNDLE_KEY_DIALOG_TITTLE", freeTitle);
        VipChargeRebateFragment freeFragment = new VipChargeRebateFragment();
        freeFragment.setRebateResp(rebateResp);
        freeFragment.setStatMap(map);
        freeFragment.setArguments(args);
        return freeFragment;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // Clears red dot 5 as soon as the dialog parses its arguments.
        RedDotManager.getInstance().removeRedDot(5);
        // The view model is created here because createContentView and initView observe it
        // later.
        viewModel = ViewModelProviderHelper.of(this).get(ChargeRebateVM.class);
        if (bundle != null) {
            departure = bundle.getString("BUNDLE_KEY_DIALOG_DEPARTURE");
        }

        // With no response passed in (for example, after the default constructor), the view model
        // loads one; otherwise it is handed the given response.
        if (rebateResp == null) {
            viewModel.loadRebateResp();
        }else{
            viewModel.setRebateResp(rebateResp);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.gcsdk_wel_cent_vip_charge_rebate_frag,
            container, false);
        return contentView;
    }

    @Override
    protected void onReleaseResources() {

    }

    @Override
    protected void onFragmentStart() {

    }

    @Override
    protected void onReleaseViews() {

    }

    @Override
    protected void initView(View view) {
        countDownLayout = view.findViewById(R.id.gcsdk_charge_rebate_countdown_tv);
        gradualView = view.findViewById(R.id.gcsdk_gradual_view);
        recyclerView = view.findViewById(R.id.gcsdk_vip_charge_rebate_rv);
        try {
            // Three columns with vertical scrolling switched off; if building the manager throws,
            // the error is logged and the list is left without a layout manager.
            RecyclerView.LayoutManager linearLayoutManager = new GridLayoutManager(
                getPluginActivity(), 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;//禁止上下滑动
                }
            };
            recyclerView.setLayoutManager(linearLayoutManager);
        } catch (Exception e) {
            Logger.error("crash",
                "caught an exception when binding view for VipChargeRebateFragment");
            LogUtil.logException(e);
        }
        descView = view.findViewById(R.id.gcsdk_charge_rebate_desc_tv);
        rankCompose = view.findViewById(R.id.gcsdk_vip_charge_rebate_rank_compose);
        levelView = view.findViewById(R.id.gcsdk_vip_charge_rebate_level_tv);
        ruleView = view.findViewById(R.id.gcsdk_vip_charge_rebate_rule_tv);
        titleView = view.findViewById(R.id.gcsdk_charge_rebate_title);
        contentView = view.findViewById(R.id.gcsdk_vip_charge_rebate_content);
        loadingView = view.findViewById(R.id.gcsdk_vip_charge_rebate_loading);
        tipsContainer = view.findViewById(R.id.gcsdk_charge_rebate_tips_container);
        tipsIcon = view.findViewById(R.id.gcsdk_charge_rebate_tips_icon);
        tipsContent = view.findViewById(R.id.gcsdk_charge_rebate_tips_content);

        // Content stays hidden behind the loading view until bindContent receives a non-null
        // response.
        contentView.setVisibility(View.GONE);
        loadingView.showLoading();
        countDownLayout.setTimeTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        countDownLayout.setUnitTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        observeActivityOver();
        // The root view is captured so that bindContent can find the bottom container for the
        // never-show checkbox.
        viewModel.getRebateRespLiveData().observe(this, rebateResp -> {
            bindContent(view, rebateResp);
        });
        closeButton.setOnClickListener(this);
        // Passing null still makes the root view clickable, so taps on it are consumed and do not
        // fall through.
        view.findViewById(R.id.gcsdk_fragment_root_view).setOnClickListener(null);
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only on the key's ACTION_UP so one press closes once; returning true
                // keeps the back event from being handled again.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressedClose();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A null response returns early and leaves the loading view on screen; act type 1 maps to
     * content type "4" and any other type to "3".
     */
    private void bindContent(View view, RebateResp resp) {
        if (resp == null) {
            return;
        }
        if (exposureMap == null) {
            exposureMap = new BuilderMap()
                .put_("content_id", String.valueOf(resp.getActId()))
                .put_("content_type", resp.getActType() == 1 ? "4" :"3")
                .put_(BuilderMap.VIP_LV_PAIR);
            StatisticsEnum.statistics(StatisticsEnum.WELFARE_CENTER_DETAIL_EXPOSED, exposureMap);
        }
        showTips(resp);

        contentView.setVisibility(View.VISIBLE);
        loadingView.hideLoading();
        countDownLayout.setCountDownTime(resp.getCountDownTime());
        ruleView.setText(Html.fromHtml(resp.getActRule()));
        levelView.setText(resp.getVipDoc());
        titleView.setText(resp.getActType() == 1 ? R.string.gcsdk_vip_all_rebate_title2: R.string.gcsdk_vip_single_rebate_title2);
        //刷新彩虹条
        updateRankCompose(resp.getVipRebateMsgList());
        //刷新价格档位
        showPriceLadder(resp.getPriceLadder());

        // A new adapter is built on every bind; each holder takes the act type from the response
        // captured here.
        adapter = new SimpleRvAdapter<RebateAward, VipRebateVH>(resp.getAwardList()) {

            @Override
            public VipRebateVH onCreateViewHolder(ViewGroup parent, int viewType) {
                return createVipViewHolder(parent, viewType);
            }

            public VipRebateVH createVipViewHolder(ViewGroup parent, int viewType) {
                VipRebateVH holder = new VipRebateVH(getPluginActivity());
                holder.setActType(resp.getActType());
                return holder;
            }
        };
        // Runs before the adapter is attached so the grid spacing is in place for the first
        // layout.
        setupItemDecoration();
        recyclerView.setAdapter(adapter);
        scrollToBestAward(resp);

        addNeverShowCheckBox(view, resp);
    }

    /**
     * The decoration is created once; removing it before adding it again keeps repeated binds from
     * stacking the spacing. The 12.3dp value, in pixels, is used for both gaps.
     */
    private void setupItemDecoration() {
        if (itemDecoration == null) {
            // 3列网格，横纵间距相同
            int cardWidth = DensityUtil.dip2px(getContext(), 12.3F);
            itemDecoration = new GridItemDecoration(3, cardWidth, cardWidth);
        }
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Only dialogs with title style 1 get the checkbox, keyed by "REBATE" and the activity id.
     * Older checkboxes are removed from the end backwards so the indexes stay valid. The cast
     * works because the bottom container is a RelativeLayout, which gives the added box
     * RelativeLayout params.
     */
    private void addNeverShowCheckBox(View view, RebateResp resp) {
        if (this.titleStyle != 1) {
            return;
        }
        NeverShowKey neverShowKey = new NeverShowKey("REBATE",
            resp.getActId() + "", false);
        NeverShowCheckBox box = new NeverShowCheckBox(getPluginActivity());
        box.setData(neverShowKey);
        ViewGroup viewGroup = view.findViewById(R.id.gcsdk_vip_charge_rebate_bottom_container);
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            if (viewGroup.getChildAt(i) instanceof NeverShowCheckBox) {
                viewGroup.removeViewAt(i);
            }
        }
        viewGroup.addView(box);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) box.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        box.setLayoutParams(params);
    }

    /**
     * Null or empty tips hide the container. The GiftCenter styling is applied whether or not the
     * container is visible.
     */
    private void showTips(RebateResp resp) {
        if (!TextUtils.isEmpty(resp.getTips())) {
            tipsContainer.setVisibility(View.VISIBLE);
            tipsContent.setText(resp.getTips());
        }else{
            tipsContainer.setVisibility(View.GONE);
        }

        if (("GiftCenter").equals(departure)) {
            tipsIcon.setImageResource(R.drawable.gcsdk_wel_charge_rebate_tips_icon2);
            tipsContainer.setBackgroundResource(R.drawable.gcsdk_wel_charge_rebate_tips_bg_panel);
            tipsContent.setTextColor(getContext().getResources().getColor(R.color.white));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipsContent.getLayoutParams();
            // Changes the existing params object in place to add a 6dp left gap beside the
            // alternate icon.
            params.leftMargin = DensityUtil.dip2px(getPluginActivity(), 6);
        }
    }

    /**
     * Joins the amounts with "、" and adds no separator after the last one: [6, 30] becomes
     * "6可币、30可币", and an empty list clears the text.
     */
    private void showPriceLadder(List<Integer> priceLadder) {
        StringBuilder desc = new StringBuilder();
        for (int i = 0; i < priceLadder.size(); i++) {
            desc.append(priceLadder.get(i)).append("可币");
            if (i != priceLadder.size() - 1) {
                desc.append("、");
            }
        }
        descView.setText(desc.toString());
    }

    @Override
    public void onDestroy() {
        // Runs after the base teardown; the host is finished only when it is a
        // FragContainerActivity that is not already finishing.
        super.onDestroy();
        // 销毁的时候关闭容器Activity
        if (!getPluginActivity().isFinishing() && getPluginActivity() instanceof
            FragContainerActivity) {
            getPluginActivity().finish();
        }
    }

    /**
     * Builds one map per rule, in list order, for the rank bar. A null list leaves the bar as it
     * is.
     */
    private void updateRankCompose(List<VipRebateRule> vipRules) {
        if (vipRules == null) {
            return;
        }
        HashMap[] tableDataArr = new HashMap[vipRules.size()];
        for (int i = 0; i < vipRules.size(); i++) {
            int level = vipRules.get(i).getVipLevel();
            // Turns the percent into a fraction: a percent of 5 gives 0.05.
            float value = vipRules.get(i).getPercent() * 1f / 100;
            HashMap<String, Number> vipTableMap = new HashMap<>();
            float vipTypeValue = 0f;
            // Puts VIP levels into bands: 1-3 become 1, 4-6 become 2, 7-9 become 3, 10 becomes 4
            // and 11 becomes 5. Any other level keeps 0, so level 7 at 5 percent becomes
            // {KEY_LEVEL: 3, KEY_PERCENT: 0.05}.
            switch (level) {
                case 1:
                case 2:
                case 3:
                    vipTypeValue = 1f;
                    break;
                case 4:
                case 5:
                case 6:
                    vipTypeValue = 2f;
                    break;
                case 7:
                case 8:
                case 9:
                    vipTypeValue = 3f;
                    break;
                case 10:
                    vipTypeValue = 4f;
                    break;
                case 11:
                    vipTypeValue = 5f;
                    break;
                default:
                    break;
            }
            vipTableMap.put("KEY_LEVEL", vipTypeValue);
            vipTableMap.put("KEY_PERCENT", value);
            tableDataArr[i] = vipTableMap;
        }

        rankCompose.notificationDataChangeByLevel(tableDataArr);
    }

    /**
     * Counts the back press as a no-action click and sets clicked before dismiss, so onDismiss
     * does not send the same event again.
     */
    private void onBackPressedClose() {
        statMap.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
        StatisticsEnum
            .statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_CLICKED, statMap);
        clicked = true;
        dismiss();
    }

    private void observeActivityOver() {
        viewModel.getActivityOverLiveData().observe(this,
            activityOverResultDto -> handleActivityOver((ResultDto) activityOverResultDto));
    }

    /**
     * A null result is ignored. A non-null one shows the activity-over toast and, 1000 ms later,
     * removes the fragment's view from its parent; any exception there, such as the view already
     * being gone, is only printed.
     */
    private void handleActivityOver(ResultDto resultDto) {
        if (resultDto != null) {
            ToastUtil.show(getContext(), getContext().getString(R.string.gcsdk_activity_over));
            ruleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (VipChargeRebateFragment.this != null) {
                            ((ViewGroup) VipChargeRebateFragment.this.getView().getParent())
                                .removeView(VipChargeRebateFragment.this.getView());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000L);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (rebateResp != null) {
            // The rounded dark background and the gradient view are used only when the response
            // was supplied up front through newInstance.
            setWindowBackground(getContext().getResources().getDrawable(
                com.nearme.gamecenter.sdk.framework.R.drawable.gcsdk_round_18_404040));
            gradualView.setVisibility(View.VISIBLE);
        }else {
            gradualView.setVisibility(View.GONE);
        }
    }

    // 滚动到首个 awardTimes > 0 的档位附近
    private void scrollToBestAward(RebateResp resp) {
        // Posted so the scroll runs after the adapter just set has had a chance to lay out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int bestPos = 0;
                for (int i = 0; i < resp.getAwardList().size(); i++) {
                    if (resp.getAwardList().get(i).getAwardTimes() > 0) {
                        bestPos = i;
                        break;
                    }
                }
                // Scrolls three items past the first award with a positive awardTimes. With 8
                // awards and the first one at 2, it goes to 5; at 6 it would be 9, which is out of
                // range, so it stays at 6. With no positive award it targets 3.
                int scrollIndex = bestPos + 3;
                if (scrollIndex >= resp.getAwardList().size()) {
                    scrollIndex = bestPos;
                }
                recyclerView.scrollToPosition(scrollIndex);
            }
        });
    }

    private void setRebateResp(RebateResp rebateResp) {
        this.rebateResp = rebateResp;
    }

    /**
     * Presets the no-action button type so a dismiss that was not a click already carries it.
     */
    private void setStatMap(BuilderMap statMap) {
        this.statMap = statMap;
        this.statMap.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
    }

    /**
     * Returns this for chaining; the listener is told about every dismissal, whatever its cause.
     */
    public VipChargeRebateFragment setDialogListener(
        DialogQueueManager.DialogListener dialogListener) {
        this.dialogListener = dialogListener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismissal that no click or back press already counted is reported as a no-action
        // click.
        if (!clicked) {
            statMap.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
            StatisticsEnum
                .statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_CLICKED, statMap);
        }

        if (dialogListener != null) {
            dialogListener.onDialogDismissed();
        }
    }

    @Override
    public void onClick(View view) {
        // The close button is the only view given this listener here; any other sender is recorded
        // as an other-button click.
        if (view.getId() == R.id.close) {
            statMap.put_(BuilderMap.CLOSE_BUTTON_TYPE);
        } else {
            statMap.put_(BuilderMap.OTHER_BUTTON_TYPE);
        }

        StatisticsEnum
            .statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_CLICKED, statMap);
        clicked = true;
        dismiss();
    }
}
