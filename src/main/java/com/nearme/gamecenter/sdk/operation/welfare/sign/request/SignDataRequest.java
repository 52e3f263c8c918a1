/*
 * Both calls read the game token and the app key at call time and share one generic sender, which
 * is given a way to read the answer's code. A null answer or any code other than the literal is
 * turned into a NetWorkError with code 0 whose text carries that code. Network errors pass through
 * unchanged. The Context given to the constructor is not kept.
 */
package com.nearme.gamecenter.sdk.operation.welfare.sign.request;

import android.content.Context;

import com.heytap.game.sdk.domain.dto.SigninIndexDto;
import com.heytap.game.sdk.domain.dto.SigninLotteryDto;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.DataRequest;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.network.internal.NetWorkError;

import java.util.function.Function;

/**
 * The sign-in activity's calls to the server for the logged-in account: its days, and signing in
 * for today. Only an answer with code "200" counts.
 */
public class SignDataRequest {

    public SignDataRequest(Context context) {
    }

    private static String token() {
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        // Only the game token is asked for here. Without an account service the token is null and
        // is still sent.
        return account == null ? null : account.getGameToken();
    }

    public void requestSignIndex(final ResultCallback<SigninIndexDto, NetWorkError> callback) {
        // The code is read with each answer type's own getter, which is why the sender takes a
        // function instead of a common type.
        send(new SignIndexRequest(token(), SdkConfig.getAppKey()), SigninIndexDto::getCode, callback);
    }

    public void signIn(long activityId, final ResultCallback<SigninLotteryDto, NetWorkError> callback) {
        send(new SignInRequest(token(), SdkConfig.getAppKey(), activityId), SigninLotteryDto::getCode, callback);
    }

    /**
     * Generic over the answer type, so one sender serves both the index and the sign-in answers.
     */
    private static <T> void send(DataRequest request, final Function<T, String> codeOf,
                                 final ResultCallback<T, NetWorkError> callback) {
        NetworkManager.getInstance().sendRequest(request, new ResponseListener<T>() {
            @Override
            public void onResponse(T response) {
                // A null answer gives a null code, so it fails below with the text "sign-in
                // answered null".
                String code = response == null ? null : codeOf.apply(response);
                // Calling equals on the literal keeps a null code from throwing.
                if ("200".equals(code)) {
                    callback.onSuccess(response);
                } else {
                    // Refused answers are reported with code 0 and the answer's code in the text;
                    // for example, code "500" gives "sign-in answered 500".
                    callback.onFailure(new NetWorkError(0, "sign-in answered " + code));
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                callback.onFailure(error);
            }
        });
    }
}
