package com.oppo.usercenter.opensdk.callback;

import com.oppo.usercenter.opensdk.proto.result.BaseResult;

/**
 * Follows one protocol request (the SMS protocols): its start, the reply's parsing, and its end
 * with the parsed result (null when there was no usable reply).
 */
public interface ResponseCallback {

    void onRequestStart();

    BaseResult parseResponse(byte[] byteData);

    void onRequestFinish(BaseResult result);
}
