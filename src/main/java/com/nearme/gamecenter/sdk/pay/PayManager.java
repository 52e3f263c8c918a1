/*
 * Every pay entry point goes through startPay. It first registers the game's callback under the
 * game's order in BasePayActivity, then serializes the PayInfo into an intent and starts
 * PayActivity. doPay and doTokenPay ask for the account token; doOfflinePay does not. The class
 * also holds the trace id for pay events. It reports two pay apps' version codes as strings,
 * giving "-1" when no MSP app is found.
 */
package com.nearme.gamecenter.sdk.pay;

import android.content.Context;
import android.content.Intent;

import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.gamecenter.sdk.framework.callback.MarqueeCallback;
import com.nearme.gamecenter.sdk.framework.interactive.PayInterface;
import com.nearme.gamecenter.sdk.framework.interactive.pay.IPay;
import com.nearme.gamecenter.sdk.framework.pay.PayLauncher;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.launcher.IntentLauncher;
import com.nearme.gamecenter.sdk.pay.component.activity.BasePayActivity;
import com.nearme.gamecenter.sdk.pay.component.activity.PayActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * The pay service: each payment of the game opens the pay screen with its PayInfo, and the
 * game's callback is kept under the game's order for the screen to answer. It also names the
 * payment that the pay events belong to.
 */
public class PayManager implements PayInterface, IPay {
    /**
     * Package whose version code getPayAppVersion reports.
     */
    private static final String PAY_APP_PACKAGE = "com.nearme.atlas";

    /**
     * Starts empty rather than null and is shared by every caller of this instance.
     */
    private String payTraceId = "";

    @Override
    public void doTokenPay(Context context, int payType, int requestCode, PayInfo payInfo, MarqueeCallback callback) {
        startPay(context, payType, requestCode, true, payInfo, callback);
    }

    @Override
    public void doOfflinePay(Context context, int payType, int requestCode, PayInfo payInfo, MarqueeCallback callback) {
        startPay(context, payType, requestCode, false, payInfo, callback);
    }

    @Override
    public void doPay(Context context, int requestCode, PayInfo payInfo, MarqueeCallback callback) {
        // Uses the normal pay type, with the request code as the pay request type.
        startPay(context, BasePayActivity.PAY_TYPE_NORMAL, requestCode, true, payInfo, callback);
    }

    /**
     * The request code goes into "param_pay_type" and payType into "PARAM_PAY_TYPE". The two keys
     * differ only in case, so swapping them changes meaning without any error.
     */
    private void startPay(Context context, int payType, int payReqType, boolean needsToken, PayInfo payInfo,
                          MarqueeCallback callback) {
        // Registered before the launch, so the callback is in place when the pay screen or
        // TokenPayReceiver looks it up by the game's order.
        BasePayActivity.putPayCallback(payInfo.getOrder(), callback);
        Intent intent = new Intent(context, PayActivity.class)
                .putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true)
                .putExtra("param_pay_info", toBytes(payInfo))
                .putExtra("param_pay_type", payReqType)
                .putExtra("PARAM_PAY_TYPE", payType)
                .putExtra(PayActivity.KEY_NEEDS_ACCOUNT_TOKEN, needsToken);
        IntentLauncher.startActivity(context, intent);
    }

    /**
     * Uses Java serialization, so PayInfo must be Serializable. On an IOException the error is
     * only logged, and whatever bytes were written are still returned.
     */
    private static byte[] toBytes(PayInfo payInfo) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(payInfo);
        } catch (IOException e) {
            LogUtil.logException(e);
        }
        // Read after try-with-resources has closed the stream, which flushes the object data into
        // the buffer.
        return bytes.toByteArray();
    }

    @Override
    public String getPayTraceId() {
        return payTraceId;
    }

    @Override
    public void setPayTraceId(String traceId) {
        payTraceId = traceId;
    }

    @Override
    public String getMspAppVersion() {
        Context context = SdkUtil2.getApiPluginContext();
        String msp = PayLauncher.findMspApp(context);
        // Example: with no MSP app found this gives "-1"; otherwise it gives the found package's
        // version code as text.
        return String.valueOf(msp == null ? -1 : SdkUtil2.getVersionCode(context, msp));
    }

    @Override
    public String getPayAppVersion() {
        return String.valueOf(SdkUtil2.getVersionCode(SdkUtil2.getApiPluginContext(), PAY_APP_PACKAGE));
    }
}
