/*
 * Builds the send-SMS body from a process token and posts it. The package-private send is also
 * used by the validate protocol, and it adapts a ResponseCallback to UserCenterSdk's
 * RequestCallback, one call for one.
 */
package com.oppo.usercenter.opensdk.dialog.register;

import android.content.Context;

import com.oppo.usercenter.opensdk.UserCenterSdk;
import com.oppo.usercenter.opensdk.callback.ResponseCallback;
import com.oppo.usercenter.opensdk.callback.RequestCallback;
import com.oppo.usercenter.opensdk.proto.result.BaseResult;
import com.oppo.usercenter.opensdk.proto.result.CommonResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the user-center server to send the SMS code of a registration (named by its process
 * token).
 */
public class UCCommonSendSMSCodeProtocol {
    /**
     * A relative path; UserCenterSdk sends it under the network layer's base URL.
     */
    private static final String URL = "/usercenter/common/sms/send";

    public static class CommonSendSMSCodeResult extends CommonResult {
    }

    public static void requestSendSmsCode(Context context, String processToken, ResponseCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("processToken", processToken);
        send(context, URL, body, callback);
    }

    /**
     * Sends a protocol request through UserCenterSdk, telling the callback as it goes.
     */
    static void send(Context context, String url, Map<String, Object> body, final ResponseCallback callback) {
        // onReqStart fires at once inside sendRequest, before any reply. onReqFinish later gets
        // null on a network error, so callbacks must expect a null result.
        UserCenterSdk.getInstance().sendRequest(context, url, body, new RequestCallback() {
            @Override
            public void onReqStart() {
                callback.onRequestStart();
            }

            @Override
            public BaseResult parseNetworkResponse(byte[] response) {
                // Parsing belongs to the caller, so the result's class is whatever its
                // parseResponse returns.
                return callback.parseResponse(response);
            }

            @Override
            public void onReqFinish(BaseResult result) {
                callback.onRequestFinish(result);
            }
        });
    }
}
