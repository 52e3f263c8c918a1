package com.nearme.gamecenter.sdk.operation.welfare.msg;

import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.welfare.base.WelfarePageFragment;

/**
 * The messages page of older plug-in hosts (fragment key 7).
 */
public class MsgListFragment extends WelfarePageFragment {

    @Override
    protected int getTitleRes() {
        return R.string.gcsdk_msg_title;
    }
}
