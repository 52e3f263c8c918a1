package com.nearme.gamecenter.sdk.pay.component.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.client.platform.opensdk.pay.PayTask;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportParam;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.callback.MarqueeCallback;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.pay.component.activity.BasePayActivity;

/**
 * Hears the pay app's answer for one order and gives it to the game's pay callback: paid (1001)
 * as success, anything else as failure, each with the order id (the game center's, or for a
 * charge the game's own). It then stops listening, drops the callback and closes the pay screen.
 */
public class TokenPayReceiver extends BroadcastReceiver {
    private static final String TAG = "TokenPayReceiver";

    private final Context context;
    private final PayInfo payInfo;
    private final int payType;
    private final String gcOrderId;
    private final int payReqType;

    public TokenPayReceiver(Context context, PayInfo payInfo, int payType, String gcOrderId, int payReqType) {
        this.context = context;
        this.payInfo = payInfo;
        this.payType = payType;
        this.gcOrderId = gcOrderId;
        this.payReqType = payReqType;
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        // A charge has no game center order: the cashier files it under the game's own.
        String orderId = gcOrderId != null ? gcOrderId : payInfo.getOrder();
        if (!TextUtils.equals(intent.getStringExtra(PayTask.EXTRA_PARTNER_ORDER), orderId)) {
            return;
        }
        int code = intent.getIntExtra(PayTask.EXTRA_CODE, 0);
        Logger.d(TAG, "pay result " + code + " for " + orderId, new Object[0]);
        context.getApplicationContext().unregisterReceiver(this);
        StatHelper.statCommonData(context, new ReportParam(payReqType == 7027 ? "renew_pay" : "pay_result",
                orderId, code, intent.getStringExtra(PayTask.EXTRA_MSG)), payType);
        MarqueeCallback callback = BasePayActivity.getPayCallback(payInfo.getOrder());
        BasePayActivity.removePayCallback(payInfo.getOrder());
        if (callback != null) {
            if (code == PayTask.CODE_PAID) {
                callback.onSuccess(code, orderId);
            } else {
                callback.onFailure(code, orderId);
            }
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
