/*
 * A RecyclerView holder for one RebateAward, inflated from its own layout and driven by
 * SimpleRvAdapter through ItemBinder.bind. The wording of the amount depends on actType, which has
 * to be set before bind; it stays 0 until then and so picks the single-charge string. The times
 * line hides when the award has not been won.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.rebate.RebateAward;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.welfare.base.adapter.SimpleRvAdapter;

import o_androidx.recyclerview.widget.RecyclerView;

/**
 * One award step of a charge rebate: what to charge, the award, and how often it was won.
 */
public class GeneralRebateVH extends RecyclerView.ViewHolder implements SimpleRvAdapter.ItemBinder<RebateAward> {
    private final TextView amountView;
    private final TextView descView;
    private final TextView timesView;
    private int actType;

    public GeneralRebateVH(Context context) {
        // The layout is inflated with a null parent, so no parent applies its layout parameters to
        // the root view.
        super(LayoutInflater.from(context).inflate(R.layout.gcsdk_rebate_award_item, null));
        amountView = itemView.findViewById(R.id.gcsdk_rebate_award_amount);
        descView = itemView.findViewById(R.id.gcsdk_rebate_award_desc);
        timesView = itemView.findViewById(R.id.gcsdk_rebate_award_times);
    }

    /** An activity of type 1 counts all charges together, the others one charge at a time. */
    public void setActType(int actType) {
        this.actType = actType;
    }

    @Override
    public void bind(RebateAward award, int position) {
        // For example, actType 1 uses the all-charges string and any other value the single-charge
        // string; both are formatted with getPayAmount().
        amountView.setText(itemView.getContext().getString(actType == 1 ? R.string.gcsdk_rebate_award_all_amount
                : R.string.gcsdk_rebate_award_amount, award.getPayAmount()));
        descView.setText(award.getAwardDesc());
        // INVISIBLE rather than GONE keeps the space of the times line. A count of 0 hides it, a
        // count of 2 shows it, and the text is set either way.
        timesView.setVisibility(award.getAwardTimes() > 0 ? View.VISIBLE : View.INVISIBLE);
        timesView.setText(itemView.getContext().getString(R.string.gcsdk_rebate_award_times, award.getAwardTimes()));
    }
}
