// Stand-in for the OnePlus account SDK's token request body: the JSON the account server's token
// refresh takes.
package com.ixlalor.accountsdk.auth;

import org.json.JSONException;
import org.json.JSONObject;

class TokenBodyBuilder {

    static String build(OPAuthInfo info) throws JSONException {
        return new JSONObject()
                .put("appId", info.getAppId())
                .put("refreshToken", info.getRefreshtoken())
                .toString();
    }
}
