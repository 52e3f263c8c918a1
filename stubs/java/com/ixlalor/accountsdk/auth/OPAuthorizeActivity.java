// Stand-in for the OnePlus account SDK's authorization screen, a plug-in screen. Sign-in is not
// rebuilt: "authorize" grants the asking app a new token pair at once, "cancel", back or closing
// the screen reports a cancel. Each answer goes back through the OPAuthResponse in the "response"
// extra, once.
package com.ixlalor.accountsdk.auth;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.nearme.game.service.R;
import com.nearme.plugin.framework.activity.PluginActivity;

import java.util.UUID;

public class OPAuthorizeActivity extends PluginActivity {
    private static final String TAG = "OPAuthorizeActivity";
    /** How long a granted token lasts. */
    private static final long TOKEN_LIFETIME_MS = 2 * 60 * 60 * 1000L;

    private OPAuthResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_authorize);
        response = getIntent().getParcelableExtra("response");
        findViewById(R.id.op_authorize_confirm).setOnClickListener(v -> grant());
        findViewById(R.id.op_authorize_cancel).setOnClickListener(v -> finish());
    }

    private void grant() {
        long now = System.currentTimeMillis();
        Bundle result = new Bundle();
        result.putString("token", UUID.randomUUID().toString());
        result.putString("refreshToken", UUID.randomUUID().toString());
        result.putString("tokenExpire", String.valueOf(now + TOKEN_LIFETIME_MS));
        result.putString("tokenTime", String.valueOf(now));
        result.putString("createTime", String.valueOf(now));
        OPAuthResponse answered = response;
        response = null;
        try {
            if (answered != null) {
                answered.onResult(result);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "onResult", e);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (response != null) {
            try {
                response.onCancelled();
            } catch (RemoteException e) {
                Log.e(TAG, "onCancelled", e);
            }
            response = null;
        }
        super.onDestroy();
    }
}
