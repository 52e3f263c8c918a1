/*
 * A page with only the messages title; all it shows is the base page's layout and its no-data
 * hint.
 */
package com.nearme.gamecenter.sdk.operation.welfare.msg.fragment;

import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.welfare.base.WelfarePageFragment;

/**
 * The messages page (fragment key 7).
 */
public class MsgMainFragment extends WelfarePageFragment {

    @Override
    protected int getTitleRes() {
        return R.string.gcsdk_msg_title;
    }
}
