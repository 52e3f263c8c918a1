package com.nearme.gamecenter.sdk.framework.callback.login;

/**
 * The answer of a login: the token it gave, or why it failed.
 */
public interface LoginCallback {

    void onLoginSuccess(String token);

    void onLoginFailed(String message);
}
