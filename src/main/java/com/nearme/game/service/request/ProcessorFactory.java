/*
 * Maps a request's code to a new processor through one shared instance. Pay (7008) and renewal
 * (7027) requests are tracked in a set: a request not yet in it goes to the login guide, and a
 * request equal to one already there goes to PayProcessor. Charge (7007) goes straight to payment.
 * Real-name requests and unknown codes get inline processors that answer as soon as they are
 * processed.
 */
package com.nearme.game.service.request;

import android.content.Context;

import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.service.processor.ExitProcessor;
import com.nearme.game.service.processor.InitProcessor;
import com.nearme.game.service.processor.LoginGuideProcessor;
import com.nearme.game.service.processor.LoginProcessor;
import com.nearme.game.service.processor.PayProcessor;
import com.nearme.game.service.processor.ReportUserGameInfoProcessor;
import com.nearme.gamecenter.sdk.framework.interactive.ResultHandler;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.DeviceRealNameProcessor;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Picks the processor of a game request by its code. A code with no processor gets one that
 * answers a failure. A pay or renewal request goes through the login guide first; when the guide
 * hands the same request back, it goes to the payment.
 */
public class ProcessorFactory {
    public static final int REQUEST_INIT = 7001;
    public static final int REQUEST_EXIT = 7004;
    public static final int REQUEST_LOGIN = 7003;
    public static final int REQUEST_CHARGE = 7007;
    public static final int REQUEST_PAY = 7008;
    public static final int REQUEST_REPORT_USER_GAME_INFO = 7010;
    /** The device's real-name check (a code the code names nowhere: chosen here). */
    public static final int REQUEST_DEVICE_REAL_NAME = 7011;
    public static final int REQUEST_RENEW_PAY = 7027;
    private static final ProcessorFactory INSTANCE = new ProcessorFactory();
    /**
     * The keys are weakly held, so a guided request leaves the set once nothing else refers to it,
     * and the set does not keep every pay request. Membership is decided by ApiRequest's equals
     * and hashCode.
     */
    private final Set<ApiRequest> guided = Collections.newSetFromMap(new WeakHashMap<ApiRequest, Boolean>());

    public static ProcessorFactory getInstance() {
        return INSTANCE;
    }

    public BaseRequestProcessor create(Context context, Context appContext, ApiRequest request, ResultHandler handler) {
        switch (request.requestCode) {
            case REQUEST_INIT:
                return new InitProcessor(context, appContext, request, handler);
            case REQUEST_EXIT:
                return new ExitProcessor(context, appContext, request, handler);
            case REQUEST_LOGIN:
                return new LoginProcessor(context, appContext, request, handler);
            case REQUEST_REPORT_USER_GAME_INFO:
                return new ReportUserGameInfoProcessor(context, appContext, request, handler);
            case REQUEST_PAY:
            case REQUEST_RENEW_PAY:
                // add is true only when the set did not yet hold the request. For example, a 7008
                // request passed to create a first time gets LoginGuideProcessor, and the same
                // request passed again gets PayProcessor.
                if (guided.add(request)) {
                    return new LoginGuideProcessor(context, appContext, request, handler);
                }
                return new PayProcessor(context, appContext, request, handler);
            case REQUEST_CHARGE:
                return new PayProcessor(context, appContext, request, handler);
            case REQUEST_DEVICE_REAL_NAME:
                return new BaseRequestProcessor(context, appContext, request, handler) {
                    @Override
                    public void process() {
                        // Success, with an empty message, is answered right after this call
                        // returns, whatever the pull found.
                        new DeviceRealNameProcessor().doPullVerifiedDeviceAge();
                        onSuccess();
                    }
                };
            default:
                return new BaseRequestProcessor(context, appContext, request, handler) {
                    @Override
                    public void process() {
                        // request here is the base class's field. For example, code 7099 answers
                        // 1005 with "unsupported request 7099".
                        onFailure("unsupported request " + request.requestCode);
                    }
                };
        }
    }
}
