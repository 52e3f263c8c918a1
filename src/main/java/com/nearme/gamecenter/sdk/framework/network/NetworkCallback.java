package com.nearme.gamecenter.sdk.framework.network;

import com.nearme.network.internal.NetWorkError;

/**
 * A ResponseListener that gets the reply's DTO, or, when there is none, the error's code and
 * message.
 */
public abstract class NetworkCallback<T> implements ResponseListener<T> {

    public abstract void onDtoResponse(T dto);

    public abstract void onDtoIgnore(String code, String message);

    @Override
    public void onResponse(T response) {
        onDtoResponse(response);
    }

    @Override
    public void onErrorResponse(NetWorkError error) {
        onDtoIgnore(String.valueOf(error.getResponseCode()), error.getMessage());
    }
}
