/*
 * Shows a RebateResp as a page of the combined pop-up. onCreateView inflates the charge-rebate
 * layout, keeps its views and gives the award list a grid, and onBindData fills them. Each bind
 * builds a new SimpleRvAdapter over the award list. Each GeneralRebateVH the adapter creates takes
 * the response's activity type, which decides the wording of its amount line.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.item;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.rebate.RebateAward;
import com.heytap.game.sdk.domain.dto.rebate.RebateResp;
import com.nearme.gamecenter.sdk.framework.ui.widget.CountDownLayout;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.viewholder.GeneralRebateVH;
import com.nearme.gamecenter.sdk.operation.welfare.base.adapter.SimpleRvAdapter;

import o_androidx.recyclerview.widget.GridLayoutManager;
import o_androidx.recyclerview.widget.RecyclerView;

/**
 * A plain charge rebate as a page of the combined pop-up: the time left, the rule, the tips and
 * the award grid.
 */
public class RebatePopupItem extends BasePopupView<RebateResp> {
    private CountDownLayout countDownLayout;
    private TextView ruleView;
    private View tipsContainer;
    private TextView tipsView;
    private RecyclerView recyclerView;

    public RebatePopupItem(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.gcsdk_wel_cent_charge_rebate_frag, container, true);
        countDownLayout = view.findViewById(R.id.gcsdk_charge_rebate_countdown_tv);
        ruleView = view.findViewById(R.id.gcsdk_charge_rebate_rule_tv);
        tipsContainer = view.findViewById(R.id.gcsdk_charge_rebate_tips_container);
        tipsView = view.findViewById(R.id.gcsdk_charge_rebate_tips_content);
        recyclerView = view.findViewById(R.id.gcsdk_charge_rebate_rv);
        // Three awards a row; for example, seven awards take three rows, the last holding one.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The layout's loading view is hidden at once, because the data arrive ready through
        // onBindData and this view loads nothing itself.
        view.findViewById(R.id.gcsdk_charge_rebate_loading).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onBindData(View view, final RebateResp resp) {
        countDownLayout.setCountDownTime(resp.getCountDownTime());
        // The rule comes as HTML and is rendered through Html.fromHtml, so its tags show as
        // formatting and not as text.
        ruleView.setText(Html.fromHtml(resp.getActRule()));
        // A null or empty tip hides the whole container. The text is still set on the next line,
        // so an empty tip leaves the hidden view empty.
        tipsContainer.setVisibility(TextUtils.isEmpty(resp.getTips()) ? View.GONE : View.VISIBLE);
        tipsView.setText(resp.getTips());
        // resp is final so that the anonymous adapter can read its act type each time it creates a
        // holder.
        recyclerView.setAdapter(new SimpleRvAdapter<RebateAward, GeneralRebateVH>(resp.getAwardList()) {
            @Override
            public GeneralRebateVH onCreateViewHolder(ViewGroup parent, int viewType) {
                GeneralRebateVH holder = new GeneralRebateVH(getContext());
                // The act type has to be set before bind, because GeneralRebateVH.bind uses it to
                // choose the amount string.
                holder.setActType(resp.getActType());
                return holder;
            }
        });
    }
}
