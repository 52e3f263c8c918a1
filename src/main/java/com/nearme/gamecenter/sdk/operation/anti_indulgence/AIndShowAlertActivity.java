package com.nearme.gamecenter.sdk.operation.anti_indulgence;

import android.os.Bundle;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.operation.R;

/**
 * The health-play tip as a screen, where no overlay may be drawn (extras CONTENT, CODE,
 * SHOW_HEALTH_PLAY_DIALOG). Closing it opens the full-screen limit page when the tip asks for it.
 */
public class AIndShowAlertActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // a tap beside the button must not close the page
        mAnimActionControl = false;
        setContentView(R.layout.gcsdk_aind_message_layout);
        ((TextView) findViewById(R.id.gcsdk_aind_message)).setText(getIntent().getStringExtra("CONTENT"));
        final int code = getIntent().getIntExtra("CODE", 0);
        final boolean showLimitPage = getIntent().getBooleanExtra("SHOW_HEALTH_PLAY_DIALOG", false);
        TextView confirm = (TextView) findViewById(R.id.gcsdk_aind_button);
        confirm.setText(R.string.gcsdk_aind_alert_confirm);
        confirm.setOnClickListener(v -> {
            finish();
            if (showLimitPage) {
                AIndPageManager.showLimitPlayPage(getProxyActivity(), code == 2 ? 5 : 6);
            }
        });
    }
}
