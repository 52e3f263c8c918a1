package com.nearme.gamecenter.sdk.operation.welfare.kebi;

import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.welfare.base.WelfarePageFragment;

/**
 * The coin shop's voucher list page (fragment key 6).
 */
public class KebiVoucherListFragment extends WelfarePageFragment {

    @Override
    protected int getTitleRes() {
        return R.string.gcsdk_kebi_voucher_title;
    }
}
