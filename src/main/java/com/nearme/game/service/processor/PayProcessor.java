/*
 * Looks up the registered pay service, turns the request's serialized params into a PayInfo and
 * passes both to the service. The callback's outcome goes back through the base class, which
 * answers the game's handler once with the request's seq and code.
 */
package com.nearme.game.service.processor;

import android.content.Context;

import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.util.IOUtil;
import com.nearme.game.service.request.BaseRequestProcessor;
import com.nearme.gamecenter.sdk.framework.callback.MarqueeCallback;
import com.nearme.gamecenter.sdk.framework.interactive.PayInterface;
import com.nearme.gamecenter.sdk.framework.interactive.ResultHandler;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;

/**
 * Pays the game's PayInfo (7007 charge, 7008 pay, 7027 renewal) through the pay service and
 * answers with its result: success with the game center's order id, or the failure's code.
 */
public class PayProcessor extends BaseRequestProcessor {

    public PayProcessor(Context context, Context appContext, ApiRequest request, ResultHandler handler) {
        super(context, appContext, request, handler);
    }

    @Override
    public void process() {
        PayInterface payService = ServiceLocator.getService(PayInterface.class);
        // With no pay service registered, the request ends at once with the base failure code
        // 1005, and the params are never read.
        if (payService == null) {
            onFailure("pay service init failed");
            return;
        }
        PayInfo payInfo = (PayInfo) IOUtil.ByteArrToObject(request.params);
        // The request code goes to the service along with the PayInfo, so one processor serves all
        // three pay codes.
        payService.doPay(context, request.requestCode, payInfo, new MarqueeCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                // The service's code is dropped here: success always answers CODE_SUCCESS (1001),
                // with the service's message as the result message.
                PayProcessor.this.onSuccess(msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure keeps the service's own code rather than the base 1005, so the game sees
                // the pay service's failure code.
                PayProcessor.this.onFailure(code, msg);
            }
        });
    }
}
