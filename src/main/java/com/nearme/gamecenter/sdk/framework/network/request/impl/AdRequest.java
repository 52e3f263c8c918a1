package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The ad of a place in the SDK (1 the login panel, 2 the exit page) for the game's package; the
 * reply's JSON text is an AdResDto.
 */
public class AdRequest extends GetRequest {
    private String pkgName;
    private String location;
    private Integer mkVersion;

    public AdRequest(String pkgName, String location, int mkVersion) {
        this.pkgName = pkgName;
        this.location = location;
        this.mkVersion = mkVersion;
    }

    @Override
    public String getUrl() {
        return UrlConfig.AD_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return String.class;
    }
}
