// Stand-in for the account verification SDK: what a business asks it to verify (the account's user
// token, the business's key, scene, id and app id, and the request code), built with its Builder.
package com.platform.usercenter.sdk.verifysystembasic.data;

public class VerifyBusinessParamConfig {
    public final String userToken;
    public final String bizk;
    public final String bizs;
    public final String businessId;
    public final String appId;
    public final String requestCode;

    private VerifyBusinessParamConfig(Builder builder) {
        userToken = builder.userToken;
        bizk = builder.bizk;
        bizs = builder.bizs;
        businessId = builder.businessId;
        appId = builder.appId;
        requestCode = builder.requestCode;
    }

    public static class Builder {
        private String userToken;
        private String bizk;
        private String bizs;
        private String businessId;
        private String appId;
        private String requestCode;

        public Builder addUserToken(String userToken) {
            this.userToken = userToken;
            return this;
        }

        public Builder bizk(String bizk) {
            this.bizk = bizk;
            return this;
        }

        public Builder bizs(String bizs) {
            this.bizs = bizs;
            return this;
        }

        public Builder businessId(String businessId) {
            this.businessId = businessId;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder requestCode(String requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public VerifyBusinessParamConfig create() {
            return new VerifyBusinessParamConfig(this);
        }
    }
}
