// Stand-in for the pay SDK's task that opens the pay app's cashier. Billing is not rebuilt: pay()
// takes the request as the cashier would and then, once the caller's current work on the main
// thread is done, answers through the "nearme.pay.response" broadcast for the request's partner
// order: unpaid (code 1004) unless a test has called answerPaid(true) (code 1001). It keeps each
// request it took, for a run or test to read.
package com.client.platform.opensdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayTask {
    public static final String ACTION_RESPONSE = "nearme.pay.response";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_PARTNER_ORDER = "partnerOrder";
    public static final int CODE_PAID = 1001;
    public static final int CODE_UNPAID = 1004;

    /** The requests the cashier took, oldest first. */
    public static final List<PayRequest> taken = new CopyOnWriteArrayList<>();
    private static boolean paid;

    private final Activity activity;
    private final PayRequest request;

    public PayTask(Activity activity, PayRequest request, int requestCode) {
        this.activity = activity;
        this.request = request;
    }

    /** Only a test calls this; with true the cashier answers paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Opens the cashier; true when it took the request. */
    public boolean pay() {
        taken.add(request);
        final Context app = activity.getApplicationContext();
        final Intent response = new Intent(ACTION_RESPONSE)
                .putExtra(EXTRA_CODE, paid ? CODE_PAID : CODE_UNPAID)
                .putExtra(EXTRA_MSG, paid ? "paid" : "not paid")
                .putExtra(EXTRA_PARTNER_ORDER, request.mPartnerOrder);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(response);
            }
        });
        return true;
    }

    /** Whether the pay app can start a single (offline) pay: the stand-in always can. */
    public boolean supportSinglePayStartup() {
        return true;
    }

    /** Whether the pay app's version serves single pay: the stand-in's does. */
    public boolean singleVersionCheck() {
        return true;
    }
}
