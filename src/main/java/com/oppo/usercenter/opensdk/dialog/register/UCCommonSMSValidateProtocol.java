/*
 * Builds the validate request body from the registration's process token and the typed code, then
 * sends it through UCCommonSendSMSCodeProtocol.send, which relays each request stage to the
 * callback.
 */
package com.oppo.usercenter.opensdk.dialog.register;

import android.content.Context;

import com.oppo.usercenter.opensdk.callback.ResponseCallback;
import com.oppo.usercenter.opensdk.proto.result.CommonResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the user-center server whether the SMS code typed is the one it sent for the
 * registration.
 */
public class UCCommonSMSValidateProtocol {
    private static final String URL = "/usercenter/common/sms/validate";

    /**
     * A named reply type for callers to parse into; it adds nothing to CommonResult.
     */
    public static class CommonSMSValidateResult extends CommonResult {
    }

    public static void requestValidateSmsCode(Context context, String processToken, String smsCode,
                                              ResponseCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("processToken", processToken);
        body.put("code", smsCode);
        UCCommonSendSMSCodeProtocol.send(context, URL, body, callback);
    }
}
