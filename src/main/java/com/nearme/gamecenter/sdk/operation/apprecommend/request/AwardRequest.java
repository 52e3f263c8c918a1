/*
 * Builds a POST request to the push-award URL. Its body is a PushAwardReq filled once in the
 * constructor with the token, the two package names and the start and end times. The reply is
 * decoded as PushAwardRes.
 */
package com.nearme.gamecenter.sdk.operation.apprecommend.request;

import com.heytap.game.sdk.domain.dto.pushresource.PushAwardReq;
import com.heytap.game.sdk.domain.dto.pushresource.PushAwardRes;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;

public class AwardRequest extends PostRequest {
    private PushAwardReq awardReq = new PushAwardReq();

    public AwardRequest(String token, String masterPkgName, String slavePkgName, long startTime, long endTime) {
        awardReq.setToken(token);
        awardReq.setMasterPkgName(masterPkgName);
        awardReq.setSlavePkgName(slavePkgName);
        awardReq.setEndTime(endTime);
        awardReq.setStartTime(startTime);
    }

    @Override
    public String getUrl() {
        return UrlConfig.PUSH_AWARD_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return PushAwardRes.class;
    }

    @Override
    public Object getRequestBody() {
        // Returns the DTO filled in the constructor; nothing in this class changes it afterwards.
        return awardReq;
    }
}
