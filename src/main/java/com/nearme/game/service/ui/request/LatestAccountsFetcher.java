/*
 * Sends one request for the token's latest game accounts, tagged with the game's package name. It
 * turns the network listener's two answers into the ResultCallback's success or failure, so the
 * caller sees exactly one of them.
 */
package com.nearme.game.service.ui.request;

import android.content.Context;

import com.heytap.game.sdk.domain.dto.user.LatestGameAccountsDto;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.account.LatestAccountsRequest;
import com.nearme.network.internal.NetWorkError;

/**
 * Fetches the roles of the token's user with their role and realm names, for the page that shows
 * them.
 */
public class LatestAccountsFetcher {
    private final Context context;

    public LatestAccountsFetcher(Context context) {
        this.context = context;
    }

    public void fetch(String token, final ResultCallback<LatestGameAccountsDto, NetWorkError> callback) {
        NetworkManager.getInstance().sendRequest(new LatestAccountsRequest(token, SdkConfig.getGamePackageName()),
                new ResponseListener<LatestGameAccountsDto>() {
                    @Override
                    public void onResponse(LatestGameAccountsDto response) {
                        // A null body is reported as a failure with code 0 and "empty response",
                        // so onSuccess never receives null.
                        if (response == null) {
                            callback.onFailure(new NetWorkError(0, "empty response"));
                        } else {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        // Network errors reach the caller unchanged.
                        callback.onFailure(error);
                    }
                });
    }
}
