package com.nearme.gamecenter.sdk.framework.network.request;

import java.util.Collections;
import java.util.Map;

/**
 * One request to the game center's server: its path, its HTTP method, its query parameters and
 * JSON body, and the DTO class its JSON reply is read into (String gives the reply's text).
 */
public abstract class DataRequest {

    /**
     * The path under NetworkConfig.baseUrl, e.g. UrlConfig.REDDOT_URL.
     */
    public abstract String getUrl();

    public abstract Class<?> getResultDtoClass();

    public abstract String getMethod();

    public Map<String, String> getParams() {
        return Collections.emptyMap();
    }

    /**
     * The object sent as the JSON body, or null for no body.
     */
    public Object getRequestBody() {
        return null;
    }
}
