package com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.RealNameVerifyResult;

/**
 * Takes the results of a real-name verification on the main thread and hands each to its
 * callback. It also carries the trace id that the verification's statistics share.
 */
public class VerifyHandler extends Handler {
    private final VerifyCallback callback;
    private String realNameTraceId;

    public VerifyHandler(VerifyCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null && msg.obj instanceof RealNameVerifyResult) {
            callback.onResult((RealNameVerifyResult) msg.obj);
        }
    }

    public String getRealNameTraceId() {
        return realNameTraceId;
    }

    public void setRealNameTraceId(String realNameTraceId) {
        this.realNameTraceId = realNameTraceId;
    }

    public interface VerifyCallback {
        void onResult(RealNameVerifyResult result);
    }
}
