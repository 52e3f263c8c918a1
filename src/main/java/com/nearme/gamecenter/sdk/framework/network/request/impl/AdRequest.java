package com.nearme.gamecenter.sdk.framework.network.request.impl;

import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The ad of a place in the game (position), for the market version the device has; the reply
 * comes as its JSON text.
 */
public class AdRequest extends GetRequest {
    private String pkgName;
    private String position;
    private Integer mkVersion;

    public AdRequest(String pkgName, String position, int mkVersion) {
        this.pkgName = pkgName;
        this.position = position;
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
