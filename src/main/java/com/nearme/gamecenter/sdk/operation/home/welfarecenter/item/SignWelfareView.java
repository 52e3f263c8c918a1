package com.nearme.gamecenter.sdk.operation.home.welfarecenter.item;

import android.content.Context;

import com.nearme.gamecenter.sdk.operation.welfare.sign.SignWelfarePopupView;

/**
 * The sign-in activity as a page of the combined pop-up.
 */
public class SignWelfareView extends SignWelfarePopupView {

    public SignWelfareView(Context context) {
        super(context);
    }
}
