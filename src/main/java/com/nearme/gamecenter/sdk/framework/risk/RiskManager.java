package com.nearme.gamecenter.sdk.framework.risk;

import com.heytap.game.sdk.domain.dto.risk.RiskCaptchaCheckDto;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.impl.RiskCaptchaCheckRequest;
import com.nearme.network.internal.NetWorkError;

/**
 * Risk control: asks the game center's server whether the captcha the user entered for a risky
 * step (login, pay) is right.
 */
public class RiskManager {
    private static final String TAG = "RiskManager";

    /**
     * Answers on the main thread: the server's verdict (its code says whether the captcha
     * passed), or a String telling why there is none. A reply without a code counts as none.
     */
    public void checkCaptcha(String event, String token, String captcha, String tel,
                             final ResultCallback<RiskCaptchaCheckDto, String> callback) {
        RiskCaptchaCheckRequest request = new RiskCaptchaCheckRequest(event, token, captcha, tel);
        NetworkManager.getInstance().sendRequest(request, new ResponseListener<RiskCaptchaCheckDto>() {
            @Override
            public void onResponse(RiskCaptchaCheckDto response) {
                if (response == null || response.getCode() == null) {
                    Logger.warn(TAG, "captcha check: no verdict in the reply");
                    callback.onFailure("empty reply");
                    return;
                }
                callback.onSuccess(response);
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                Logger.warn(TAG, "captcha check failed:", error.getResponseCode(), error.getMessage());
                callback.onFailure(String.valueOf(error.getMessage()));
            }
        });
    }
}
