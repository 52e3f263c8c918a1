package com.nearme.gamecenter.sdk.operation.home.treasurebox.request;

import com.heytap.game.sdk.domain.dto.treasurebox.TreasureBoxResp;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

/**
 * The treasure box of the game's package for the account the token names: its tasks and their
 * awards.
 */
public class TreasureBoxRequest extends GetRequest {
    private String token;
    private String pkgName;

    public TreasureBoxRequest(String token, String pkgName) {
        this.token = token;
        this.pkgName = pkgName;
    }

    @Override
    public String getUrl() {
        return UrlConfig.TREASURE_BOX_URL;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return TreasureBoxResp.class;
    }
}
