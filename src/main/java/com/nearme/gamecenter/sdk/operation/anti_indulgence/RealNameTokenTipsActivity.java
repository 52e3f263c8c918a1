/*
 * Shows a tip page asking the player to log in. The static start method stores the caller's
 * callback in a static field and launches the page in a new task from the plugin context. onCreate
 * picks that callback up, and the button runs the SDK login through AccountInterface. A successful
 * login closes the page and passes the token on. A failed login passes the message on and leaves
 * the page open for another try.
 */
package com.nearme.gamecenter.sdk.operation.anti_indulgence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.callback.login.LoginCallback;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.R;

/**
 * Asks the player to log in so that the real age tied to the account can be read; the login's
 * token goes to the callback the page was started with.
 */
public class RealNameTokenTipsActivity extends BaseActivity {
    /**
     * Carries the callback from start to onCreate, because it cannot travel in the Intent. A
     * second start before the first page is created replaces it.
     */
    private static LoginCallback sCallback;

    /** type: the page's reason, BaseActivity.TYPE_LOGIN_TIP. */
    public static void start(LoginCallback callback, int type) {
        Context context = SdkUtil2.getApiPluginContext();
        Intent intent = new Intent(context, RealNameTokenTipsActivity.class);
        intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
        sCallback = callback;
        intent.putExtra(KEY_EXTRA, type);
        // A new task is needed because the page is started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gcsdk_aind_message_layout);
        ((TextView) findViewById(R.id.gcsdk_aind_message)).setText(R.string.gcsdk_real_name_token_tips);
        // Copied when the page is created, so this page's listeners keep its own callback even if
        // start runs again later.
        final LoginCallback callback = sCallback;
        TextView login = (TextView) findViewById(R.id.gcsdk_aind_button);
        login.setText(R.string.gcsdk_real_name_token_tips_login);
        login.setOnClickListener(v -> {
            AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
            // Without an account service the tap does nothing.
            if (accountInterface != null) {
                accountInterface.doSdkLogin(getProxyActivity(), new LoginCallback() {
                    @Override
                    public void onLoginSuccess(String token) {
                        // The page closes before the token is handed on. On failure it stays open.
                        finish();
                        callback.onLoginSuccess(token);
                    }

                    @Override
                    public void onLoginFailed(String message) {
                        callback.onLoginFailed(message);
                    }
                });
            }
        });
    }
}
