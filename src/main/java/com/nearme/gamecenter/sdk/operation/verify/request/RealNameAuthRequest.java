package com.nearme.gamecenter.sdk.operation.verify.request;

import com.heytap.game.sdk.domain.dto.realname.RealNameAuthenticationResp;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Verifies a real name and ID number for the account of the token: type 1 light, 2 full; the
 * wallet flag tells whether a wallet is on the device.
 */
public class RealNameAuthRequest extends PostRequest {
    private final Map<String, Object> body = new HashMap<>();

    public RealNameAuthRequest(String appKey, String token, String realName, String identity, int type, int walletFlag) {
        body.put("appKey", appKey);
        body.put("token", token);
        body.put("realName", realName);
        body.put("identity", identity);
        body.put("type", type);
        body.put("wallet", walletFlag);
    }

    @Override
    public String getUrl() {
        return UrlConfig.REAL_NAME_AUTH_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return RealNameAuthenticationResp.class;
    }

    @Override
    public Object getRequestBody() {
        return body;
    }
}
