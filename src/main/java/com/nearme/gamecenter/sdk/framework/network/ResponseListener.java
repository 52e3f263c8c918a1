package com.nearme.gamecenter.sdk.framework.network;

import com.nearme.network.internal.NetWorkError;

/**
 * The answer to one request, given on the UI thread: the reply's DTO, or why there is none.
 */
public interface ResponseListener<T> {

    void onResponse(T response);

    void onErrorResponse(NetWorkError error);
}
