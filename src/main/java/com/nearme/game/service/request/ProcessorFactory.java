package com.nearme.game.service.request;

import android.content.Context;

import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.service.processor.ExitProcessor;
import com.nearme.game.service.processor.InitProcessor;
import com.nearme.game.service.processor.LoginProcessor;
import com.nearme.game.service.processor.ReportUserGameInfoProcessor;
import com.nearme.gamecenter.sdk.framework.interactive.ResultHandler;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.DeviceRealNameProcessor;

/**
 * Picks the processor of a game request by its code. A code with no processor gets one that
 * answers a failure.
 */
public class ProcessorFactory {
    public static final int REQUEST_INIT = 7001;
    public static final int REQUEST_EXIT = 7004;
    public static final int REQUEST_LOGIN = 7003;
    public static final int REQUEST_REPORT_USER_GAME_INFO = 7010;
    /** The device's real-name check (a code the code names nowhere: chosen here). */
    public static final int REQUEST_DEVICE_REAL_NAME = 7011;
    private static final ProcessorFactory INSTANCE = new ProcessorFactory();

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
            case REQUEST_DEVICE_REAL_NAME:
                return new BaseRequestProcessor(context, appContext, request, handler) {
                    @Override
                    public void process() {
                        new DeviceRealNameProcessor().doPullVerifiedDeviceAge();
                        onSuccess();
                    }
                };
            default:
                return new BaseRequestProcessor(context, appContext, request, handler) {
                    @Override
                    public void process() {
                        onFailure("unsupported request " + request.requestCode);
                    }
                };
        }
    }
}
