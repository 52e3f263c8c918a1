// Stand-in for the OnePlus account SDK's authorization request: the app asking, and the refresh
// token of its earlier authorization (empty when there is none).
package com.ixlalor.accountsdk.auth;

public class OPAuthInfo {
    private final String appId;
    private final String refreshtoken;

    public OPAuthInfo(String appId, String refreshtoken) {
        this.appId = appId;
        this.refreshtoken = refreshtoken;
    }

    public String getAppId() {
        return appId;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }
}
