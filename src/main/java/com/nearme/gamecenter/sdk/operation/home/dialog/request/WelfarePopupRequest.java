package com.nearme.gamecenter.sdk.operation.home.dialog.request;

import com.heytap.game.sdk.domain.dto.popup.WelfarePopupListDto;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The welfare pop-ups (birthday, level-up, month rebate, limited welfare, notices) waiting for the account of the token in the game of the app key.
 */
public class WelfarePopupRequest extends GetRequest {
    private String token;
    private String appKey;

    public WelfarePopupRequest(String token, String appKey) {
        this.token = token;
        this.appKey = appKey;
    }

    @Override
    public String getUrl() {
        return UrlConfig.WELFARE_POPUP_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return WelfarePopupListDto.class;
    }
}
