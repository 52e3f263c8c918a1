/*
 * Builds a POST request for a treasure box award. The constructor fills a body map from its five
 * arguments, and getRequestBody returns that map as the body. getResultDtoClass names
 * TreasureBoxAwardResp as the reply type.
 */
package com.nearme.gamecenter.sdk.operation.home.treasurebox.request;

import com.heytap.game.sdk.domain.dto.treasurebox.TreasureBoxAwardResp;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Takes the award of a treasure box task for the account the token names.
 */
public class TreasureBoxAwardRequest extends PostRequest {
    /**
     * LinkedHashMap keeps insertion order, so iterating the body yields token, pkgName, actId,
     * taskId, taskType.
     */
    private final Map<String, Object> body = new LinkedHashMap<>();

    public TreasureBoxAwardRequest(String token, String pkgName, int actId, int taskId, int taskType) {
        body.put("token", token);
        body.put("pkgName", pkgName);
        body.put("actId", actId);
        body.put("taskId", taskId);
        body.put("taskType", taskType);
    }

    @Override
    public String getUrl() {
        return UrlConfig.TREASURE_BOX_AWARD_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return TreasureBoxAwardResp.class;
    }

    @Override
    public Object getRequestBody() {
        return body;
    }
}
