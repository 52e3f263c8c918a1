package com.nearme.gamecenter.sdk.pay.component.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nearme.game.service.processor.LoginGuideProcessor;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.pay.R;
import com.nearme.plugin.framework.activity.PluginActivity;

/**
 * The login guide before a payment (route /pay_guide_login). With a token and a notice (type
 * TYPE_LOGIN_GUIDE) it shows the notice and goes on to pay (status 0); otherwise it asks the
 * player to log in and pay (status 1). The status, or the cancel message when the player backs
 * out, goes to the login guide's callback on the event bus.
 */
public class PayLoginGuideActivity extends PluginActivity {
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gcsdk_pay_login_guide);
        int type = getIntent().getIntExtra(LoginGuideProcessor.LOGIN_GUIDE_DIALOG_TYPE_KEY,
                LoginGuideProcessor.TYPE_NOTICE_ONLY);
        final boolean hasToken = type == LoginGuideProcessor.TYPE_LOGIN_GUIDE;
        String url = getIntent().getStringExtra(LoginGuideProcessor.URL_KEY);
        String message = getString(hasToken ? R.string.gcsdk_pay_guide_notice : R.string.gcsdk_pay_guide_login);
        ((TextView) findViewById(R.id.gcsdk_pay_guide_message))
                .setText(TextUtils.isEmpty(url) ? message : message + "\n" + url);
        Button confirm = (Button) findViewById(R.id.gcsdk_pay_guide_confirm);
        confirm.setText(hasToken ? R.string.gcsdk_pay_guide_pay : R.string.gcsdk_pay_guide_login_pay);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(hasToken ? 0 : 1);
            }
        });
        findViewById(R.id.gcsdk_pay_guide_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(getString(R.string.gcsdk_pay_cancel));
            }
        });
    }

    @Override
    public void onBackPressed() {
        answer(getString(R.string.gcsdk_pay_cancel));
    }

    private void answer(Object statusOrError) {
        if (!answered) {
            answered = true;
            EventBusHelper.getInstance().post(statusOrError);
        }
        finish();
    }
}
