/*
 * Fetches privilege data by sending an AmberPrivilegeRequest through the shared NetworkManager and
 * turning each listener event into a call on the caller's NetworkCallback. Only a body whose code
 * is the string "200" counts as data. Every other outcome, whether a null body, another code or a
 * network error, ends in onDtoIgnore.
 */
package com.nearme.gamecenter.sdk.operation.vip.repository.impl;

import android.content.Context;

import com.heytap.game.sdk.domain.dto.amber.AmberPrivilegeResp;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.vip.request.AmberPrivilegeRequest;
import com.nearme.gamecenter.sdk.operation.vip.repository.AmberPrivilegeApi;
import com.nearme.network.internal.NetWorkError;

public class VIPAmberPrivilegeRepository implements AmberPrivilegeApi {

    @Override
    public void fetchPrivilege(final Context context, String sdkToken, String pkgName, final NetworkCallback<AmberPrivilegeResp> callback) {
        // The request carries the given token and the package name taken from SdkConfig when this
        // method runs.
        NetworkManager.getInstance().sendRequest(new AmberPrivilegeRequest(sdkToken, SdkConfig.getGamePackageName()),
                new ResponseListener<AmberPrivilegeResp>() {
                    @Override
                    public void onResponse(AmberPrivilegeResp response) {
                        handleResponse(response);
                    }

                    private void handleResponse(AmberPrivilegeResp response) {
                        // Both conditions are needed: the body must exist and its code must equal
                        // "200", and the literal-first equals keeps a null code from throwing.
                        if (response != null && "200".equals(response.getCode())) {
                            callback.onDtoResponse(response);
                        } else if (response == null) {
                            // A null body gets the same "-1" code and localized network-error text
                            // as onErrorResponse, so a caller cannot tell the two cases apart.
                            callback.onDtoIgnore("-1", context.getString(R.string.toast_network_error));
                        } else {
                            // Any other code passes through with the server's message, for example
                            // "401" with its text.
                            callback.onDtoIgnore(response.getCode(), response.getMsg());
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        callback.onDtoIgnore("-1", context.getString(R.string.toast_network_error));
                    }
                });
    }
}
