/*
 * Both calls read the account token and the app key at call time and go through one shared sender.
 * The sender turns a null answer into a failure and passes any other answer, untyped, to the
 * callback. The Context given to the constructor is not kept.
 */
package com.nearme.gamecenter.sdk.operation.welfare.kebi.request;

import android.content.Context;

import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.DataRequest;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.operation.request.VoucherShopInfoRequest;
import com.nearme.gamecenter.sdk.operation.request.VoucherShopRoundRequest;
import com.nearme.network.internal.NetWorkError;

/**
 * The voucher shop's calls to the server for the logged-in account: its flash-sale rounds and
 * the shop itself. An empty answer counts as a failure.
 */
public class VoucherShopRequest {

    public VoucherShopRequest(Context context) {
    }

    /**
     * Without an account service the token is null, and the request is still sent with it.
     */
    private static String token() {
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        return account == null ? null : account.getGameOrSdkToken();
    }

    public void requestRounds(ResultCallback callback) {
        send(new VoucherShopRoundRequest(token(), SdkConfig.getAppKey()), callback);
    }

    public void requestVoucherShop(ResultCallback callback) {
        send(new VoucherShopInfoRequest(token(), SdkConfig.getAppKey()), callback);
    }

    /**
     * Unchecked because the raw ResultCallback takes any answer as a plain Object.
     */
    @SuppressWarnings("unchecked")
    private static void send(DataRequest request, final ResultCallback callback) {
        NetworkManager.getInstance().sendRequest(request, new ResponseListener<Object>() {
            @Override
            public void onResponse(Object response) {
                // A null answer goes to onFailure with code 0 and the text "empty answer", so
                // callers handle empty and failed answers in one place.
                if (response == null) {
                    callback.onFailure(new NetWorkError(0, "empty answer"));
                } else {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                // Network errors are passed on unchanged.
                callback.onFailure(error);
            }
        });
    }
}
