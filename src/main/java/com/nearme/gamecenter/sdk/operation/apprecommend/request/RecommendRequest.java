/*
 * Describes a GET request for recommendation resources: the push-resource URL, with the reply
 * decoded into PushResourceDto.
 */
package com.nearme.gamecenter.sdk.operation.apprecommend.request;

import com.heytap.game.sdk.domain.dto.pushresource.PushResourceDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

public class RecommendRequest extends GetRequest {
    private String platCode;
    private String pkgName;

    /**
     * Both arguments are stored as given, with no check for null or empty values.
     */
    public RecommendRequest(String platCode, String pkgName) {
        this.platCode = platCode;
        this.pkgName = pkgName;
    }

    @Override
    public String getUrl() {
        return UrlConfig.PUSH_RESOURCE_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return PushResourceDto.class;
    }

}
