package com.nearme.gamecenter.sdk.framework.pay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.client.platform.opensdk.pay.PayRequest;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.launcher.IntentLauncher;

import java.util.List;
import java.util.Map;

/**
 * Pays through the mobile services platform's (MSP) cashier when the device has an app that
 * serves it: its pay activity gets the cashier request as JSON and answers through the pay
 * app's result broadcast. Without one, the caller opens the local cashier (PayTask).
 */
public class PayLauncher {
    private static final String TAG = "PayLauncher";
    public static final String ACTION_MSP_PAY = "nearme.msp.intent.action.PAY";
    public static final String EXTRA_PAY_REQUEST = "payRequest";

    /** Whether the last payment went through the MSP cashier only. */
    public static boolean mspOnly = false;

    /**
     * True when an MSP cashier took the payment; the callback then hears whether it started.
     * False, with nothing started, when the device has none.
     */
    public static boolean launchMsp(PayInfo payInfo, Map<String, String> statMap, PayRequest request,
                                    ResultCallback<Boolean, String> callback) {
        Context context = SdkUtil2.getApiPluginContext();
        Intent intent = new Intent(ACTION_MSP_PAY).putExtra(EXTRA_PAY_REQUEST, JsonUtil.toJson(request));
        String mspApp = findMspApp(context);
        mspOnly = mspApp != null;
        Logger.d(TAG, "launchMsp: cp order " + payInfo.getOrder() + ", msp = " + mspOnly, new Object[0]);
        if (!mspOnly) {
            return false;
        }
        intent.setPackage(mspApp);
        try {
            IntentLauncher.startActivity(context, intent);
            callback.onSuccess(true);
        } catch (ActivityNotFoundException e) {
            callback.onFailure(e.getMessage());
        }
        return true;
    }

    /** The package of the app that serves the MSP cashier, or null. */
    public static String findMspApp(Context context) {
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(new Intent(ACTION_MSP_PAY), 0);
        return apps == null || apps.isEmpty() ? null : apps.get(0).activityInfo.packageName;
    }
}
