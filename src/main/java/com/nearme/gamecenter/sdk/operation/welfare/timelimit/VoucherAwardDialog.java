package com.nearme.gamecenter.sdk.operation.welfare.timelimit;

import android.content.Context;

import com.nearme.gamecenter.sdk.framework.ui.dialog.AwardDialog;
import com.nearme.gamecenter.sdk.operation.R;

/**
 * The award of a voucher worth the amount, in yuan.
 */
public class VoucherAwardDialog extends AwardDialog {

    public VoucherAwardDialog(Context context) {
        super(context);
    }

    public void setAmount(float amount) {
        setContentText(getContext().getString(R.string.gcsdk_award_voucher, amount));
    }
}
