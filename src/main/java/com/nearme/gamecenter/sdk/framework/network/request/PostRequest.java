package com.nearme.gamecenter.sdk.framework.network.request;

/**
 * A POST request: getRequestBody() is sent as JSON.
 */
public abstract class PostRequest extends DataRequest {

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public abstract Object getRequestBody();
}
