/*
 * Shows a VIP charge rebate popup. onCreateView inflates the rebate layout into this view and sets
 * up a non-scrolling award grid with three columns in portrait and five in landscape. It also adds
 * a hidden never-show check box and starts in a loading state with the content hidden. onBindData
 * swaps loading for content and fills the countdown, rules, level text and title from the rebate
 * response. It also turns the VIP rules into level-and-percent maps for the rank widget, joins the
 * price ladder into one line, shows or hides the tips, and installs a fresh award adapter before
 * scrolling toward the first earned award. onClick turns the tapped view into a dismiss code.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.item;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.rebate.RebateAward;
import com.heytap.game.sdk.domain.dto.rebate.RebateResp;
import com.heytap.game.sdk.domain.dto.rebate.VipRebateRule;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.ui.widget.CountDownLayout;
import com.nearme.gamecenter.sdk.framework.ui.widget.LoadingView;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.secondkill.fragment.detail.GridItemDecoration;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog.SinglePopupDialogFragment;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.viewholder.GeneralRebateVH;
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

/**
 * Popup item showing the VIP charge rebate rules, levels and awards.
 */
public class VipRebatePopupItem extends BasePopupView<RebateResp> implements View.OnClickListener {

    private View contentView;
    private LoadingView loadingView;
    private TextView titleView;
    private TextView ruleView;
    private TextView tipsView;
    private TextView descView;
    private TextView levelView;
    private RankProgressCompose rankCompose;
    private LinearLayout tipsContainer;
    private CountDownLayout countDownLayout;
    private MaxHeightRecycleView recyclerView;
    /**
     * Created on the first bind and reused afterwards, so repeated binds share one decoration
     * instance.
     */
    private GridItemDecoration itemDecoration;
    private SimpleRvAdapter<RebateAward, GeneralRebateVH> generalAdapter;
    private SimpleRvAdapter<RebateAward, VipRebateVH> vipAdapter;
    private SinglePopupDialogFragment.ButtonClickListener popupCallback;
    private ChargeRebateVM viewModel;

    public VipRebatePopupItem(Context context) {
        this(context, null);
    }

    public VipRebatePopupItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipRebatePopupItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.gcsdk_wel_cent_vip_charge_rebate_frag, this, true);
        // Resource id 0 clears the root's background drawable.
        view.findViewById(R.id.gcsdk_fragment_root_view).setBackgroundResource(0);
        countDownLayout = view.findViewById(R.id.gcsdk_charge_rebate_countdown_tv);
        tipsContainer = view.findViewById(R.id.gcsdk_charge_rebate_tips_container);
        tipsView = view.findViewById(R.id.gcsdk_charge_rebate_tips_content);
        // Sizes are in dip, so they scale with screen density: 14 for the time digits and 16 for
        // the unit labels.
        countDownLayout.setTimeTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        countDownLayout.setUnitTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        recyclerView = view.findViewById(R.id.gcsdk_vip_charge_rebate_rv);
        try {
            // The column count must match the GridItemDecoration built in onBindData, which uses
            // the same 3/5 split. The layout manager reports that it cannot scroll vertically.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SdkConfig.isPortrait ? 3 : 5) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        } catch (Exception e) {
            Logger.log("crash", "caught an exception when binding view for VipChargeRebatePopupItem");
            LogUtil.logException(e);
        }

        if (SdkConfig.isPortrait) {
            tipsContainer.setBackgroundResource(R.drawable.gcsdk_wel_charge_rebate_tips_bg_vertical_combine);
        } else {
            tipsContainer.setBackgroundResource(R.drawable.gcsdk_wel_charge_rebate_tips_bg_panel_combine);
        }
        descView = view.findViewById(R.id.gcsdk_charge_rebate_desc_tv);
        rankCompose = view.findViewById(R.id.gcsdk_vip_charge_rebate_rank_compose);
        levelView = view.findViewById(R.id.gcsdk_vip_charge_rebate_level_tv);
        ruleView = view.findViewById(R.id.gcsdk_vip_charge_rebate_rule_tv);
        titleView = view.findViewById(R.id.gcsdk_charge_rebate_title);
        contentView = view.findViewById(R.id.gcsdk_vip_charge_rebate_content);
        loadingView = view.findViewById(R.id.gcsdk_vip_charge_rebate_loading);
        // INVISIBLE hides the check box but keeps its space in the bottom container, unlike GONE.
        NeverShowCheckBox neverShowCheckBox = new NeverShowCheckBox(getContext());
        neverShowCheckBox.setVisibility(View.INVISIBLE);
        ((RelativeLayout) view.findViewById(R.id.gcsdk_vip_charge_rebate_bottom_container)).addView(neverShowCheckBox);
        // Content stays hidden behind the loading view until onBindData reveals it.
        contentView.setVisibility(View.GONE);
        loadingView.showLoading();
        return view;
    }

    private void scrollToAwardedPosition(final RebateResp data) {
        // Scroll to three items after the first award already received, if that position exists
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int position = 0;
                int count = 0;
                for (; count < data.getAwardList().size(); count++) {
                    if (data.getAwardList().get(count).getAwardTimes() > 0) {
                        position = count;
                        break;
                    }
                }
                // With 10 awards and the first earned one at index 2, the grid scrolls to 5. With
                // 4 awards and the earned one at index 2, it stays at 2 because 5 is out of range.
                // With no earned award, position stays 0 and becomes 3 when at least four awards
                // exist.
                if (position + 3 < data.getAwardList().size()) {
                    position += 3;
                }
                recyclerView.scrollToPosition(position);
            }
        });
    }

    /**
     * Joins the ladder amounts, each followed by the currency suffix, with a separator between
     * entries and none after the last: [6, 30] becomes "6可币、30可币". An empty list clears the
     * description.
     */
    private void showPriceLadder(List<Integer> data) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            stringBuilder.append(String.valueOf(data.get(i)));
            stringBuilder.append("可币");
            if (i != data.size() - 1) {
                stringBuilder.append("、");
            }
        }
        descView.setText(stringBuilder.toString());
    }

    /**
     * Builds one map per rule, in rule order, holding its percent as a fraction and a grouped tier
     * for the rank widget. A null list returns early and leaves the widget's previous data in
     * place.
     */
    private void showVipRules(List<VipRebateRule> rules) {
        if (rules == null) {
            return;
        }

        HashMap<String, Float>[] ruleMap = new HashMap[rules.size()];
        for (int i = 0; i < rules.size(); i++) {
            float percent = 1.0f;
            HashMap<String, Float> tmp = new HashMap<>();
            // Percent arrives as a whole number; multiplying by 1.0 leaves it unchanged and
            // dividing by 100 gives a fraction, so 15 becomes 0.15.
            tmp.put("KEY_PERCENT", (((float) rules.get(i).getPercent())) * percent / 100);
            // VIP levels collapse into widget tiers: 1–3 to 1, 4–6 to 2, 7–9 to 3, 10 to 4 and 11
            // to 5. Any other level, such as 0 or 12, maps to 0.
            switch (rules.get(i).getVipLevel()) {
                case 1:
                case 2:
                case 3:
                    tmp.put("KEY_LEVEL", 1.0f);
                    break;
                case 4:
                case 5:
                case 6:
                    tmp.put("KEY_LEVEL", 2.0f);
                    break;
                case 7:
                case 8:
                case 9:
                    tmp.put("KEY_LEVEL", 3.0f);
                    break;
                case 10:
                    tmp.put("KEY_LEVEL", 4.0f);
                    break;
                case 11:
                    tmp.put("KEY_LEVEL", 5.0f);
                    break;
                default:
                    tmp.put("KEY_LEVEL", 0.0f);
                    break;
            }
            ruleMap[i] = tmp;
        }
        rankCompose.notificationDataChangeByLevel(ruleMap);
    }

    @Override
    public void onBindData(View view, RebateResp resp) {
        contentView.setVisibility(View.VISIBLE);
        loadingView.hideLoading();
        countDownLayout.setCountDownTime(resp.getCountDownTime());
        // The rule text is HTML markup and is shown as styled text.
        ruleView.setText(Html.fromHtml(resp.getActRule()));
        levelView.setText(resp.getVipDoc());
        // actType 1 selects the all-rebate title and any other value the single-rebate title. The
        // same value is passed to every award view holder created below.
        titleView.setText(resp.getActType() == 1 ? R.string.gcsdk_vip_all_rebate_title2 : R.string.gcsdk_vip_single_rebate_title2);
        showVipRules(resp.getVipRebateMsgList());
        showPriceLadder(resp.getPriceLadder());
        // A new adapter is made on every bind, so a rebind replaces the grid's items instead of
        // updating them.
        vipAdapter = new SimpleRvAdapter(resp.getAwardList()) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createVipViewHolder(parent, viewType);
            }

            public VipRebateVH createVipViewHolder(ViewGroup parent, int viewType) {
                VipRebateVH viewHolder = new VipRebateVH(VipRebatePopupItem.this.getContext());
                viewHolder.setActType(resp.getActType());
                return viewHolder;
            }
        };
        // The tips box shows only for non-empty text; null or "" removes it from the layout with
        // GONE.
        if (!TextUtils.isEmpty(resp.getTips())) {
            tipsContainer.setVisibility(View.VISIBLE);
            tipsView.setText(resp.getTips());
        } else {
            tipsContainer.setVisibility(View.GONE);
        }
        if (itemDecoration == null) {
            int horizontalSpacing = DensityUtil.dip2px(getContext(), 24.0f);
            itemDecoration = new GridItemDecoration(
                    SdkConfig.isPortrait ? 3 : 5, 0, horizontalSpacing);
        }
        // Removing before adding keeps exactly one copy of the decoration on the grid however many
        // times data is bound.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(vipAdapter);
        scrollToAwardedPosition(resp);
    }

    /**
     * Maps the tapped view to a dismiss code: 0 for the commit button, 1 for the close icon, and 2
     * for anything else. Without a dismiss callback, the click does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gcsdk_commit_button) {
            if (mDismissCall != null) {
                mDismissCall.onDismiss(0);
            }
        } else if (v.getId() == R.id.gcsdk_close_icon) {
            if (mDismissCall != null) {
                mDismissCall.onDismiss(1);
            }
        } else {
            if (mDismissCall != null) {
                mDismissCall.onDismiss(2);
            }
        }
    }
}
