package com.nearme.game.service.account.callback;

import android.content.Context;

import com.nearme.aidl.UserEntity;
import com.nearme.game.service.account.helper.AccountHelper;
import com.nearme.gamecenter.sdk.framework.callback.login.LoginCallback;

/**
 * Hands the user center's answer to a token request on to a login callback: its token, or its
 * message when it has none.
 */
public class UcLoginListener extends AccountHelper.BaseUCHandler {

    public UcLoginListener(Context context, LoginCallback callback) {
        super(context, callback);
    }

    @Override
    protected void onUcResult(UserEntity userEntity) {
        if (userEntity.getResult() == 30001001) {
            listener.onLoginSuccess(userEntity.getAuthToken());
        } else {
            listener.onLoginFailed(userEntity.getResultMsg());
        }
    }

    @Override
    protected void onLoginResult(boolean isSuccess, String data) {
        if (isSuccess) {
            listener.onLoginSuccess(data);
        } else {
            listener.onLoginFailed(data);
        }
    }
}
