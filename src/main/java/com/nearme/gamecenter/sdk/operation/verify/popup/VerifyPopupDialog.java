/*
 * Shows the name and ID-number form for a real-name check. Submit is gated by RealNameFlow's
 * shared requesting flag: while a check is out, further taps do nothing. Otherwise it sets the
 * flag and passes the trimmed inputs, the messenger and the handler to
 * RealNameVerifyManager.checkIsRealName. Close opens RetainDialog for a forced pop-up, or else
 * sends the not-needed result through the messenger. The latest dialog built is kept in a static
 * field for getInstance.
 */
package com.nearme.gamecenter.sdk.operation.verify.popup;

import android.os.Messenger;
import android.widget.EditText;

import com.heytap.game.sdk.domain.dto.realname.RealNamePopup;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler.VerifyHandler;
import com.nearme.gamecenter.sdk.framework.ui.dialog.BaseDialog;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.verify.RealNameFlow;
import com.nearme.gamecenter.sdk.operation.verify.RealNameVerifyManager;

/**
 * The real-name pop-up: the player types the real name and ID number and submits them. A forced
 * pop-up cannot be closed: closing asks whether to leave the game instead.
 */
public class VerifyPopupDialog extends BaseDialog {
    private static VerifyPopupDialog instance;
    private final boolean force;

    /** The pop-up that shows now, or the last one shown. */
    public static VerifyPopupDialog getInstance() {
        return instance;
    }

    public VerifyPopupDialog(final BaseActivity activity, RealNamePopup popup, final Messenger messenger,
                             final VerifyHandler handler) {
        super(activity.getProxyActivity());
        // Forced only when the server's isForce is exactly 1; a null popup or any other value
        // gives an optional pop-up.
        force = popup != null && popup.getIsForce() == 1;
        setCancelable(false);
        setContentView(R.layout.gcsdk_real_name_popup_layout);
        final EditText name = findViewById(R.id.gcsdk_real_name_input_name);
        final EditText identity = findViewById(R.id.gcsdk_real_name_input_id);
        findViewById(R.id.gcsdk_real_name_submit).setOnClickListener(v -> {
            if (RealNameFlow.isRequesting()) {
                return;
            }
            // Set before the call, so a second tap during the check returns early.
            RealNameFlow.setRequesting(true);
            RealNameVerifyManager.getInstance().checkIsRealName(activity, messenger,
                    name.getText().toString().trim(), identity.getText().toString().trim(), handler);
        });
        findViewById(R.id.gcsdk_real_name_close).setOnClickListener(v -> {
            if (force) {
                new RetainDialog(activity).show();
            } else {
                RealNameVerifyManager.getInstance().sendResultToMessenger("RESULT_REALNAME_VERIFY_NOT_NEED", messenger);
            }
        });
        instance = this;
    }

    public boolean isForce() {
        return force;
    }
}
