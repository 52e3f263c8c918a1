package com.oppo.usercenter.opensdk.adapter;

import android.app.Fragment;
import android.content.Intent;

import com.nearme.plugin.framework.activity.PluginActivity;
import com.oppo.usercenter.opensdk.dialog.web.BackKeyHandler;

/**
 * The user-center screens' base, a plug-in screen: its pages are fragments in the content view,
 * and it is what their activityAdapter points at.
 */
public class UCActivityAdapter extends PluginActivity {

    /**
     * Ends the screen with the result for the one that opened it ("result" extra).
     */
    public void sendResult(String result, int resultCode) {
        setResult(resultCode, new Intent().putExtra("result", result));
        finish();
    }

    /**
     * The page on top may take back first (BackKeyHandler); otherwise back pops the page, or ends
     * the screen.
     */
    @Override
    public void onBackPressed() {
        Fragment page = getFragmentManager().findFragmentById(android.R.id.content);
        if (page instanceof BackKeyHandler && ((BackKeyHandler) page).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
