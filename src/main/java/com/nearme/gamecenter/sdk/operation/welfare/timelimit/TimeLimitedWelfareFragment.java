/*
 * Gives the shared welfare page its limited-time title; everything else comes from
 * WelfarePageFragment.
 */
package com.nearme.gamecenter.sdk.operation.welfare.timelimit;

import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.welfare.base.WelfarePageFragment;

/**
 * The limited-time welfare page (fragment key 11).
 */
public class TimeLimitedWelfareFragment extends WelfarePageFragment {

    @Override
    protected int getTitleRes() {
        return R.string.gcsdk_limit_time_welfare;
    }
}
