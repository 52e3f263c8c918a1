package com.nearme.gamecenter.sdk.pay.component.activity;

import android.content.Intent;

import com.client.platform.opensdk.pay.PayTask;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportParam;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;

/**
 * The pay screen: pays the game's PayInfo, with the account's token unless it was opened for an
 * offline payment (KEY_NEEDS_ACCOUNT_TOKEN false).
 */
public class PayActivity extends BasePayActivity {
    public static final String KEY_NEEDS_ACCOUNT_TOKEN = "needs_account_token";

    @Override
    protected boolean needsAccountToken() {
        return getIntent().getBooleanExtra(KEY_NEEDS_ACCOUNT_TOKEN, true);
    }

    /**
     * Reports that the payment of the game's order starts.
     */
    @Override
    protected void onPayStart(PayTask payTask, PayInfo payInfo, Intent intent) {
        Logger.d("PayActivity", "onPayStart: cp order = " + payInfo.getOrder(), new Object[0]);
        StatHelper.statCommonData(this, new ReportParam("pay", payInfo.getOrder(), 0,
                "single pay = " + isSinglePay()), payType);
    }
}
