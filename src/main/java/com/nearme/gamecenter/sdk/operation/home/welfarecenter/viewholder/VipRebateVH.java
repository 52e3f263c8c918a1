package com.nearme.gamecenter.sdk.operation.home.welfarecenter.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.operation.R;

/**
 * One award step of a VIP rebate, its charge line in the VIP gold.
 */
public class VipRebateVH extends GeneralRebateVH {

    public VipRebateVH(Context context) {
        super(context);
        ((TextView) itemView.findViewById(R.id.gcsdk_rebate_award_amount))
                .setTextColor(context.getResources().getColor(R.color.gcsdk_color_F2D6B1));
    }
}
