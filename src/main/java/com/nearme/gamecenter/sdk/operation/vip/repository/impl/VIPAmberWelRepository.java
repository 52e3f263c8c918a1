/*
 * Fetches welfare data by sending an AmberWelfareRequest through the shared NetworkManager and
 * turning the listener result into NetworkCallback calls. A body with code "200" reaches
 * onDtoResponse. A null body or a network error produces onDtoIgnore("-1", network-error text),
 * and any other code is forwarded with the server's message.
 */
package com.nearme.gamecenter.sdk.operation.vip.repository.impl;

import android.content.Context;

import com.heytap.game.sdk.domain.dto.amber.AmberWelfareResp;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.vip.request.AmberWelfareRequest;
import com.nearme.gamecenter.sdk.operation.vip.repository.AmberWelfareApi;
import com.nearme.network.internal.NetWorkError;

public class VIPAmberWelRepository implements AmberWelfareApi {

    @Override
    public void fetchWelfare(final Context context, String gameToken, String gamePackageName, final NetworkCallback<AmberWelfareResp> callback) {
        // The request uses the passed game token and the package name read from SdkConfig at call
        // time.
        NetworkManager.getInstance().sendRequest(new AmberWelfareRequest(gameToken, SdkConfig.getGamePackageName()),
                new ResponseListener<AmberWelfareResp>() {
                    @Override
                    public void onResponse(AmberWelfareResp response) {
                        handleResponse(response);
                    }

                    private void handleResponse(AmberWelfareResp response) {
                        // The literal-first comparison means a body with a null code takes the
                        // failure path rather than throwing here.
                        if (response != null && "200".equals(response.getCode())) {
                            callback.onDtoResponse(response);
                        } else if (response == null) {
                            // A missing body is treated as a network problem: code "-1" plus the
                            // localized error string, which matches the onErrorResponse path.
                            callback.onDtoIgnore("-1", context.getString(R.string.toast_network_error));
                        } else {
                            callback.onDtoIgnore(response.getCode(), response.getMsg());
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        // The NetWorkError details are not forwarded; the caller only receives
                        // "-1" and the generic message.
                        callback.onDtoIgnore("-1", context.getString(R.string.toast_network_error));
                    }
                });
    }
}
