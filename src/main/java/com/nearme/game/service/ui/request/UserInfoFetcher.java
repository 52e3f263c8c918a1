package com.nearme.game.service.ui.request;

import com.heytap.game.sdk.domain.dto.user.GameAccountsDto;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.account.GameAccountsRequest;

/**
 * Asks the server who a login token belongs to and which game accounts (roles) it has here.
 */
public class UserInfoFetcher {

    public static void fetchAccounts(String token, ResponseListener<GameAccountsDto> listener) {
        NetworkManager.getInstance().sendRequest(
                new GameAccountsRequest(token, SdkConfig.getGamePackageName()), listener);
    }
}
