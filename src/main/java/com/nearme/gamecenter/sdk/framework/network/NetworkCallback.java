package com.nearme.gamecenter.sdk.framework.network;

import com.nearme.network.internal.NetWorkError;

/**
 * A listener that tells apart a reply with a DTO (onDtoResponse) from one without: no reply, an
 * empty reply or a reply that does not read as the DTO (onDtoIgnore, with the status as code).
 */
public abstract class NetworkCallback<T> implements ResponseListener<T> {

    public abstract void onDtoResponse(T dto);

    public abstract void onDtoIgnore(String code, String message);

    @Override
    public void onResponse(T response) {
        if (response == null) {
            onDtoIgnore("", "empty response");
        } else {
            onDtoResponse(response);
        }
    }

    @Override
    public void onErrorResponse(NetWorkError error) {
        onDtoIgnore(String.valueOf(error.getResponseCode()), error.getMessage());
    }
}
