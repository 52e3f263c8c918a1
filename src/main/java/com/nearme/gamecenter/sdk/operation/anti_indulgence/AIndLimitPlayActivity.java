package com.nearme.gamecenter.sdk.operation.anti_indulgence;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.strategy.YouthTimeNoticeDto;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.request.YouthTimeRequest;

/**
 * The full-screen page that stops a minor's play (extra "code": the limit code). It shows the
 * server's notice for the code; the back key does nothing and the only way on is leaving the game.
 */
public class AIndLimitPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // a tap beside the button must not close the page
        mAnimActionControl = false;
        setContentView(R.layout.gcsdk_aind_message_layout);
        AIndManager.setLimitShowing(true);
        final int code = getIntent().getIntExtra("code", AIndManager.CODE_SILENT_LIMIT);
        final TextView message = (TextView) findViewById(R.id.gcsdk_aind_message);
        TextView exit = (TextView) findViewById(R.id.gcsdk_aind_button);
        exit.setText(R.string.gcsdk_aind_limit_exit);
        exit.setOnClickListener(v -> SdkUtil2.exitGame(this, getProxyActivity()));
        new YouthTimeRequest(getProxyActivity()).request(code, new ResultCallback<YouthTimeNoticeDto, String>() {
            @Override
            public void onSuccess(YouthTimeNoticeDto data) {
                message.setText(AIndPageManager.formatPlayTimeText(code, data.getDocuments()));
            }

            @Override
            public void onFailure(String error) {
                message.setText(error);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        AIndManager.setLimitShowing(false);
        super.onDestroy();
    }
}
