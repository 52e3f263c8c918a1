package com.oppo.usercenter.opensdk.callback;

import com.oppo.usercenter.opensdk.proto.result.BaseResult;

/**
 * Follows one request that UserCenterSdk.sendRequest sends: its start, the reply's parsing, and
 * its end with the parsed result (null when there was no usable reply).
 */
public interface RequestCallback {

    void onReqStart();

    BaseResult parseNetworkResponse(byte[] response);

    void onReqFinish(BaseResult result);
}
