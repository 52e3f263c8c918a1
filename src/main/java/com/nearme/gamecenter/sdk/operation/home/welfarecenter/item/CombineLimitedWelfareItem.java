package com.nearme.gamecenter.sdk.operation.home.welfarecenter.item;

import android.content.Context;

/**
 * A limited-time welfare as a page of the combined pop-up.
 */
public class CombineLimitedWelfareItem extends LimitWelfareView {

    public CombineLimitedWelfareItem(Context context) {
        super(context);
    }
}
