package com.nearme.game.service.request;

import android.content.Context;

import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.gamecenter.sdk.framework.interactive.ResultHandler;

/**
 * Works on one request of the game and answers it once, through the handler, with the request's
 * seq and code.
 */
public abstract class BaseRequestProcessor {
    public static final int CODE_SUCCESS = 1001;
    public static final int CODE_FAILURE = 1005;

    protected final Context context;
    protected final Context appContext;
    protected final ApiRequest request;
    /** The game's request as it came in. */
    protected final ApiRequest originRequest;
    protected final ResultHandler handler;

    public BaseRequestProcessor(Context context, Context appContext, ApiRequest request, ResultHandler handler) {
        this.context = context;
        this.appContext = appContext;
        this.request = request;
        this.originRequest = request;
        this.handler = handler;
    }

    public abstract void process();

    protected void onSuccess() {
        onSuccess("");
    }

    protected void onSuccess(String msg) {
        onFinish(CODE_SUCCESS, msg);
    }

    protected void onFailure(String msg) {
        onFailure(CODE_FAILURE, msg);
    }

    protected void onFailure(int code, String msg) {
        onFinish(code, msg);
    }

    private void onFinish(int code, String msg) {
        ApiResult result = new ApiResult();
        if (request != null) {
            result.seq = request.seq;
            result.requestCode = request.requestCode;
        }
        result.resultCode = code;
        result.resultMsg = msg;
        if (handler != null) {
            handler.onResult(result);
        }
        onFinish();
    }

    /**
     * Called once the answer has gone to the handler.
     */
    protected void onFinish() {
    }
}
