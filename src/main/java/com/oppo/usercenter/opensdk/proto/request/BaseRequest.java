package com.oppo.usercenter.opensdk.proto.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the user-center server: its path (under the SDK's server address, see
 * UserCenterSdk.sendRequest) and the fields of its JSON body.
 */
public abstract class BaseRequest {
    protected final Map<String, Object> body = new LinkedHashMap<>();

    public abstract String getUrl();

    public Map<String, Object> getRequestBody() {
        return body;
    }
}
