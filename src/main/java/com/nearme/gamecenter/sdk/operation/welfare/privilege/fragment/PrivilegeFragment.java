package com.nearme.gamecenter.sdk.operation.welfare.privilege.fragment;

import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.welfare.base.WelfarePageFragment;

/**
 * The VIP privileges page (fragment key 16).
 */
public class PrivilegeFragment extends WelfarePageFragment {

    @Override
    protected int getTitleRes() {
        return R.string.gcsdk_privilege_title;
    }
}
