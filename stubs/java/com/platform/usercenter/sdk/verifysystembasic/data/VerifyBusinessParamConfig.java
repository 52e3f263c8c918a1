// Stand-in for the account verification SDK: what a business asks it to verify (the account's user
// token, the business's key, scene, id and app id, and the request code), built with its Builder.
package com.platform.usercenter.sdk.verifysystembasic.data;

import java.util.HashMap;
import java.util.Map;

public class VerifyBusinessParamConfig {
    private final Map<String, String> params;

    private VerifyBusinessParamConfig(Map<String, String> params) {
        this.params = params;
    }

    public String getUserToken() {
        return params.get("userToken");
    }

    public static class Builder {
        private final Map<String, String> params = new HashMap<>();

        private Builder put(String name, String value) {
            params.put(name, value);
            return this;
        }

        public Builder addUserToken(String userToken) {
            return put("userToken", userToken);
        }

        public Builder bizk(String bizk) {
            return put("bizk", bizk);
        }

        public Builder bizs(String bizs) {
            return put("bizs", bizs);
        }

        public Builder businessId(String businessId) {
            return put("businessId", businessId);
        }

        public Builder appId(String appId) {
            return put("appId", appId);
        }

        public Builder requestCode(String requestCode) {
            return put("requestCode", requestCode);
        }

        public VerifyBusinessParamConfig create() {
            return new VerifyBusinessParamConfig(new HashMap<>(params));
        }
    }
}
