package com.nearme.game.service.overseaassetstransfer.request;

import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;
import com.nearme.network.internal.NetWorkError;

import java.util.LinkedHashMap;
import java.util.Map;

import o_androidx.lifecycle.MutableLiveData;

/**
 * One call of the asset transfer to the game center's server: its path, the DTO class of the
 * answer, and the body, a JSON object of the given names and values (nulls left out).
 */
public class AssetsTransferRequest extends PostRequest {
    private final String url;
    private final Class<?> resultDtoClass;
    private final Map<String, Object> body = new LinkedHashMap<>();

    public AssetsTransferRequest(String url, Class<?> resultDtoClass, Object... namesAndValues) {
        this.url = url;
        this.resultDtoClass = resultDtoClass;
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                body.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        }
    }

    /**
     * Sends the request and sets the answer's DTO into result: null when there is none.
     */
    public <T> void send(final MutableLiveData<T> result) {
        NetworkManager.getInstance().sendRequest(this, new ResponseListener<T>() {
            @Override
            public void onResponse(T response) {
                result.setValue(response);
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                Logger.warn("AssetsTransferRequest", url, error.getMessage());
                result.setValue(null);
            }
        });
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return resultDtoClass;
    }

    @Override
    public Object getRequestBody() {
        return body;
    }
}
