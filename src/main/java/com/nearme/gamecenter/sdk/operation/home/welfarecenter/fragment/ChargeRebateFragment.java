/*
 * Shows the charge-rebate award dialog: a rule text, a countdown, optional tips and a three-column
 * grid of awards. newInstance sends the exposure statistic and stores the response and the
 * click-stats map. parseArguments hands the response to ChargeRebateVM, or asks it to load one,
 * and initView observes its LiveData so that bindRebate fills the views when a response arrives.
 * The close button, the back key and any other dismissal each record one click statistic, with the
 * clicked flag preventing a second record. onDismiss then notifies the DialogQueueManager
 * listener.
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
import com.nearme.game.service.ui.activity.FragContainerActivity;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.architecture.ViewModelProviderHelper;
import com.nearme.gamecenter.sdk.framework.redpoint.RedDotManager;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.framework.ui.widget.CountDownLayout;
import com.nearme.gamecenter.sdk.framework.ui.widget.LoadingView;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.secondkill.fragment.detail.GridItemDecoration;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.model.NeverShowKey;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog.DialogQueueManager;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.viewholder.GeneralRebateVH;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.viewmodel.ChargeRebateVM;
import com.nearme.gamecenter.sdk.operation.welfare.base.adapter.SimpleRvAdapter;
import com.nearme.gamecenter.sdk.operation.widget.MaxHeightRecycleView;
import com.nearme.gamecenter.sdk.operation.widget.NeverShowCheckBox;

import o_androidx.recyclerview.widget.GridLayoutManager;

/**
 * 交易返利动态礼包
 */
public class ChargeRebateFragment extends AbstractDialogFragment {

    public static final String NO_MORE_SHOW_TIME_KEY = "CHARGE_REBATE_NO_MORE_SHOW_TIME";
    public static final String ADVERTISE_ID_KEY = "ChargeRebateFragmentAdvertiseId";
    public static final String NO_MORE_SHOW_TAG = "ChargeRebateFragmentNoMoreShow";
    private static final String TAG = "ChargeRebateFragment";

    /**
     * Non-null only when supplied through newInstance; it decides whether the view model loads the
     * response and whether onStart applies the rounded background.
     */
    private RebateResp rebateResp;
    /**
     * This is the same BuilderMap object passed to newInstance, and put_ writes the button type
     * into it before each click statistic.
     */
    private BuilderMap clickStats;
    /**
     * Built on the first bind only, so the detail exposure is sent once per fragment even if the
     * LiveData delivers again.
     */
    private BuilderMap exposureStats;
    private DialogQueueManager.DialogListener dismissListener;

    //views
    private ChargeRebateVM viewModel;
    private CountDownLayout countDownLayout;
    private View gradualView;
    private TextView ruleText;
    private LoadingView loadingView;
    private View contentView4;

    private MaxHeightRecycleView recyclerView;
    private LinearLayout tipsContainer;
    private ImageView tipsIcon;
    private TextView tipsText;

    private SimpleRvAdapter<RebateAward, GeneralRebateVH> adapter;
    private GridItemDecoration itemDecoration;

    private NeverShowCheckBox neverShowCheckBox;
    private String departure;

    /**
     * Set by the close and back handlers after they record a click, so onDismiss does not record
     * another one.
     */
    private boolean clicked = false;

    /**
     * Sends the exposure statistic when the dialog is built, not when it is shown. resp must be
     * non-null because its tab name is read here. Style 1 is the value that initView compares
     * titleStyle against when adding the never-show checkbox.
     */
    public static ChargeRebateFragment newInstance(Context context, RebateResp resp, BuilderMap clickStats) {
        //重要：添加统计发送
        StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_EXPOSED, clickStats);
        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_DIALOG_TITTLE_STYLE", 1);
        args.putString("BUNDLE_KEY_DIALOG_TITTLE", resp.getTabName());
        ChargeRebateFragment chargeRebateFragment = new ChargeRebateFragment();
        chargeRebateFragment.setRebateResp(resp);
        chargeRebateFragment.setStatsMap(clickStats);
        chargeRebateFragment.setArguments(args);
        return chargeRebateFragment;
    }

    @Override
    protected void parseArguments(Bundle args) {
        // Clears red dot 5 when the dialog's arguments are parsed, which is when it opens.
        RedDotManager.getInstance().removeRedDot(5);
        if (args != null) {
            // A departure of "GiftCenter" switches the tips area to another icon, background and
            // text color in bindRebate.
            departure = args.getString("BUNDLE_KEY_DIALOG_DEPARTURE");
        }
        viewModel = ViewModelProviderHelper.of(this).get(ChargeRebateVM.class);
        // Either way, content is bound only when getRebateRespLiveData, observed in initView,
        // delivers a value.
        if (rebateResp == null) {
            viewModel.loadRebateResp();
        } else {
            viewModel.setRebateResp(rebateResp);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gcsdk_wel_cent_charge_rebate_frag, container, false);
    }

    @Override
    protected void onFragmentStart() {

    }

    /**
     * gradualView is bound in initView, so that must run first. The rounded window background
     * is applied only when the response was supplied at creation.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (rebateResp == null) {
            // Without a supplied response, the gradient view is hidden and the window keeps its
            // default background.
            gradualView.setVisibility(View.GONE);
        } else {
            setWindowBackground(getContext().getResources().getDrawable(com.nearme.gamecenter.sdk.framework.R.drawable.gcsdk_round_18_404040));
            gradualView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onReleaseViews() {

    }

    @Override
    protected void onReleaseResources() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing this dialog also finishes a FragContainerActivity host that is not already
        // finishing.
        if (!getPluginActivity().isFinishing() && getPluginActivity() instanceof FragContainerActivity) {
            Logger.info(TAG, "FragContainerActivity finish");
            getPluginActivity().finish();
        }
    }

    @Override
    protected void initView(View v) {
        countDownLayout = v.findViewById(R.id.gcsdk_charge_rebate_countdown_tv);
        gradualView = v.findViewById(R.id.gcsdk_gradual_view);
        ruleText = v.findViewById(R.id.gcsdk_charge_rebate_rule_tv);
        contentView4 = v.findViewById(R.id.gcsdk_charge_rebate_content);
        loadingView = v.findViewById(R.id.gcsdk_charge_rebate_loading);
        recyclerView = v.findViewById(R.id.gcsdk_charge_rebate_rv);
        tipsContainer = v.findViewById(R.id.gcsdk_charge_rebate_tips_container);
        tipsIcon = v.findViewById(R.id.gcsdk_charge_rebate_tips_icon);
        tipsText = v.findViewById(R.id.gcsdk_charge_rebate_tips_content);

        // Content stays hidden behind the loading view until bindRebate reverses both.
        contentView4.setVisibility(View.GONE);
        loadingView.showLoading();
        countDownLayout.setTimeTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        countDownLayout.setUnitTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Three columns with vertical scrolling disabled; the position is set only by
        // scrollToCurrentAward.
        recyclerView.setLayoutManager(new GridLayoutManager(getPluginActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        viewModel.getActivityOverLiveData().observe(this, o -> handleActivityOver((ResultDto) o));
        viewModel.getRebateRespLiveData().observe(this, this::onRebateLoaded);
        // The close button goes through onCloseClicked so that the close-type click is recorded
        // before dismissing.
        closeButton.setOnClickListener(this::onCloseClicked);

        //rootView
        View rootActivity = v.findViewById(R.id.gcsdk_fragment_root_view);

        //拦截点击事件传递到下一层
        rootActivity.setOnClickListener(null);

        //初始化是否再也不弹窗
        if (titleStyle == 1) {
            // The checkbox is only added for title style 1; its key is set later in bindRebate.
            neverShowCheckBox = new NeverShowCheckBox(getPluginActivity());
            RelativeLayout footerLayout = v.findViewById(R.id.gcsdk_charge_rebate_bottom_container);
            footerLayout.addView(neverShowCheckBox);
            // addView gave the child RelativeLayout params, which this cast relies on; the rule
            // pins the checkbox to the right side of the footer.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) neverShowCheckBox.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            neverShowCheckBox.setLayoutParams(params);
        }
        //监听返回键
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is acted on, so one press and release calls handleBackPressed
                // once.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Any non-null result counts as the activity having ended. A toast is shown, and after 1000 ms
     * the fragment's view is detached from its parent rather than dismissed; any exception from
     * that step is printed.
     */
    private void handleActivityOver(ResultDto result) {
        if (result != null) {
            ToastUtil.show(getContext(), getContext().getString(R.string.gcsdk_activity_over));
            ruleText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //活动结束自动关闭弹窗
                    try {
                        if (ChargeRebateFragment.this != null) {
                            ((ViewGroup) ChargeRebateFragment.this.getView().getParent()).removeView(ChargeRebateFragment.this.getView());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }

    private void onRebateLoaded(RebateResp rebateResp) {
        bindRebate(rebateResp);
    }

    /**
     * Records the close-button type on the shared map before dismissing, so onDismiss sees clicked
     * set and skips its own record.
     */
    private void onCloseClicked(View v) {
        clickStats.put_(BuilderMap.CLOSE_BUTTON_TYPE);
        StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_CLICKED, clickStats);
        clicked = true;
        dismiss();
    }

    private void bindRebate(final RebateResp rebateResp) {
        // A null response is ignored, which leaves the loading view showing.
        if (rebateResp == null) {
            return;
        }
        if (exposureStats == null) {
            // An actType of 1 is reported as content type "6"; any other value is reported as "5".
            exposureStats = new BuilderMap()
                    .put_("content_id", String.valueOf(rebateResp.getActId()))
                    .put_("content_type", rebateResp.getActType() == 1 ? "6" : "5");
            StatisticsEnum.statistics(StatisticsEnum.WELFARE_CENTER_DETAIL_EXPOSED, exposureStats);
        }

        // Empty or null tips hide the whole tips container.
        if (!TextUtils.isEmpty(rebateResp.getTips())) {
            tipsContainer.setVisibility(View.VISIBLE);
            tipsText.setText(rebateResp.getTips());
        } else {// 在线上后台设置的tips一项都不填写，走这里
            tipsContainer.setVisibility(View.GONE);
        }

        if ("GiftCenter".equals(departure)) {
            tipsIcon.setImageResource(R.drawable.gcsdk_wel_charge_rebate_tips_icon2);
            tipsContainer.setBackgroundResource(R.drawable.gcsdk_wel_charge_rebate_tips_bg_panel);
            tipsText.setTextColor(getContext().getResources().getColor(R.color.white));
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) tipsText.getLayoutParams();
            // The 6 dp left margin is written into the existing params object of the tips text.
            textParams.leftMargin = DensityUtil.dip2px(getPluginActivity(), 6.0f);
        }
        contentView4.setVisibility(View.VISIBLE);
        loadingView.hideLoading();
        countDownLayout.setCountDownTime(rebateResp.getCountDownTime());
        ruleText.setText(Html.fromHtml(rebateResp.getActRule()));
        // The checkbox key combines "REBATE" with the activity id; it is only set when the
        // checkbox exists, that is for title style 1.
        NeverShowKey neverShowKey = new NeverShowKey("REBATE", "" + rebateResp.getActId(), false);
        if (neverShowCheckBox != null) {
            neverShowCheckBox.setData(neverShowKey);
        }
        // A new adapter is built on every bind, and each view holder gets the activity type so
        // awards render for that type.
        adapter = new SimpleRvAdapter<RebateAward, GeneralRebateVH>(rebateResp.getAwardList()) {
            @Override
            public GeneralRebateVH onCreateViewHolder(ViewGroup parent, int viewType) {
                GeneralRebateVH rebateVH = new GeneralRebateVH(getPluginActivity());
                rebateVH.setActType(rebateResp.getActType());
                return rebateVH;
            }
        };
        // The decoration is created once, with 3 columns and 12.3 dp spacing. It is removed before
        // being added, so repeated binds don't stack extra spacing.
        if (itemDecoration == null) {
            int decorationWidth = DensityUtil.dip2px(getContext(), 12.3f);
            itemDecoration = new GridItemDecoration(3, decorationWidth, decorationWidth);
        }
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        scrollToCurrentAward(rebateResp);


    }

    /**
     * Same flow as onCloseClicked, but it records the back-button type.
     */
    private void handleBackPressed() {
        clickStats.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
        StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_CLICKED, clickStats);
        clicked = true;
        dismiss();
    }

    private void scrollToCurrentAward(final RebateResp resp) {
        // Posted so it runs after the new adapter is attached. The target is one row (3 items)
        // past the first award with awardTimes above 0, or the start of the list if none. Example:
        // with 9 awards and the first such award at index 2, it scrolls to 5; at index 7 the
        // result 10 is at or past 9, so it falls back to 7.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int visibleIndex = 0;
                for (int i = 0; i < resp.getAwardList().size(); i++) {
                    if (resp.getAwardList().get(i).getAwardTimes() > 0) {
                        visibleIndex = i;
                        break;
                    }
                }
                visibleIndex += 3;
                if (visibleIndex >= resp.getAwardList().size()) {
                    visibleIndex -= 3;
                }
                recyclerView.scrollToPosition(visibleIndex);
            }
        });
    }

    private void setRebateResp(RebateResp resp) {
        this.rebateResp = resp;
    }

    private void setStatsMap(BuilderMap statsMap) {
        this.clickStats = statsMap;
    }

    /**
     * Returns this for chaining after newInstance.
     */
    public ChargeRebateFragment setDismissListener(DialogQueueManager.DialogListener listener) {
        this.dismissListener = listener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismissal that came from neither the close button nor the back key is still recorded,
        // using the back-button type; the check is skipped when no stats map was given.
        if (!clicked && clickStats != null) {
            clickStats.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
            StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_CLICKED, clickStats);
        }
        // The listener is notified on every dismissal, whichever path caused it.
        if (dismissListener != null) {
            dismissListener.onDialogDismissed();
        }
    }
}
