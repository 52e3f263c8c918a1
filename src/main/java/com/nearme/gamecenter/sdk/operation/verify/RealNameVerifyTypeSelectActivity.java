/*
 * Lets a visitor choose one-key or typed verification; Companion.start launches the screen and
 * onCreate shows TypeSelectDialog with two click handlers. The one-key path fetches the account's
 * stored age with the game token and decrypts it. On a verified age it reports success to
 * RealNameVerifyManager, drops the pending request and finishes. The typed path takes
 * RealNameVerifyManager.pendingRequest, a static shared with the manager, clears it and finishes.
 * It then asks the manager for the real-name pop-up with that request's handler, type and force
 * flag.
 */
package com.nearme.gamecenter.sdk.operation.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.game.sdk.domain.dto.realname.UserRealNameInfoResp;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.base.utils.CipherUtil;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.realname.RealNameAgeRequest;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.AgeUtil;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.verify.popup.PendingVerifyRequest;
import com.nearme.gamecenter.sdk.operation.verify.popup.TypeSelectDialog;
import com.nearme.network.internal.NetWorkError;

/**
 * The screen where a visitor chooses how to verify (TypeSelectDialog). One key takes the real age
 * the server already holds for the account; typing opens the real-name pop-up of the waiting
 * verification.
 */
public class RealNameVerifyTypeSelectActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    public static class Companion {
        public void start(Context context) {
            Intent intent = new Intent(context, RealNameVerifyTypeSelectActivity.class);
            intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
            // A context that is not an activity has no task to start into, so Android needs
            // FLAG_ACTIVITY_NEW_TASK there.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        new TypeSelectDialog(this, v -> verifyByAccount(), v -> {
            // The request is read and cleared before finish, so it is used once; a later tap finds
            // null and asks for no pop-up.
            PendingVerifyRequest request = RealNameVerifyManager.pendingRequest;
            RealNameVerifyManager.pendingRequest = null;
            finish();
            if (request != null) {
                RealNameVerifyManager.getInstance().getRealNamePopupDto(getProxyActivity(),
                        request.getHandler(), request.getType(), request.isForce());
            }
        }).show();
    }

    private void verifyByAccount() {
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        String token = accountInterface == null ? null : accountInterface.getGameToken();
        // A null or empty token, including when no account service exists, fails at once with the
        // one-key toast and sends no request.
        if (TextUtils.isEmpty(token)) {
            ToastUtil.show(getProxyActivity(), R.string.gcsdk_real_name_one_key_failed);
            return;
        }
        NetworkManager.getInstance().sendRequest(new RealNameAgeRequest(token), new ResponseListener<UserRealNameInfoResp>() {
            @Override
            public void onResponse(UserRealNameInfoResp response) {
                // -1 remains when the age is absent, cannot be decrypted or is not a number, and
                // AgeUtil.isVerify then decides on that value.
                int age = -1;
                try {
                    age = Integer.parseInt(CipherUtil.decrypt(CipherUtil.DEFAULT_KEY, response.getAge()));
                } catch (Exception e) {
                    // no real-name information for the account
                }
                if (AgeUtil.isVerify(age)) {
                    RealNameVerifyManager.getInstance().onOneKeyAuthSuccess(getProxyActivity(), age);
                    // Cleared only after a verified age; on failure the pending request stays, so
                    // the visitor can still choose typing.
                    RealNameVerifyManager.pendingRequest = null;
                    finish();
                } else {
                    ToastUtil.show(getProxyActivity(), R.string.gcsdk_real_name_one_key_failed);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                // The dialog stays up and the pending request is kept, so the visitor can try
                // again.
                ToastUtil.show(getProxyActivity(), R.string.toast_network_error);
            }
        });
    }
}
