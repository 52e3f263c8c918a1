package com.nearme.game.service.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.game.service.account.DefaultAccountManager;
import com.nearme.game.service.ui.activity.LoginActivity;
import com.nearme.gamecenter.sdk.account.R;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.ui.dialog.BaseDialog;

/**
 * A dialog of the login page that lets the player pick what to log in with: a list of rows, a
 * button for another account, and cancel. The login page hands it its callback and the Messengers
 * of its handlers: one takes the account app's answers, one starts the account app's login.
 */
public abstract class LoginDialogHost extends BaseDialog {
    private static final String TAG = "LoginDialogHost";
    protected final Activity activity;
    protected AccountListDialog.AccountListCallback callback;
    private Messenger tokenMessenger;
    private Messenger loginMessenger;
    private LinearLayout rows;

    protected LoginDialogHost(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setCallback(AccountListDialog.AccountListCallback callback) {
        this.callback = callback;
    }

    public void setMessengers(Messenger tokenMessenger, Messenger loginMessenger) {
        this.tokenMessenger = tokenMessenger;
        this.loginMessenger = loginMessenger;
    }

    protected abstract String title();

    /** Fills the rows (addRow), now or when they have loaded. */
    protected abstract void loadRows();

    /** Another account: the button below the rows. */
    protected abstract void onOtherAccount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gcsdk_login_dialog);
        setCancelable(false);
        ((TextView) findViewById(R.id.gcsdk_login_dialog_title)).setText(title());
        rows = findViewById(R.id.gcsdk_login_dialog_rows);
        findViewById(R.id.gcsdk_login_dialog_other_btn).setOnClickListener(v -> {
            dismiss();
            onOtherAccount();
        });
        findViewById(R.id.gcsdk_login_dialog_cancel_btn).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onCancelled();
            }
        });
        loadRows();
    }

    protected void addRow(String text, View.OnClickListener onPick) {
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.gcsdk_login_dialog_row, rows, false);
        row.setText(text);
        row.setOnClickListener(v -> {
            dismiss();
            onPick.onClick(v);
        });
        rows.addView(row);
    }

    /** Asks the account app's login page for another account; its answer goes to the login. */
    protected void requestUcLogin() {
        send(loginMessenger, Message.obtain(null, LoginActivity.LOGIN_TOKEN_MESSAGE));
    }

    /** Opens the account app's switch page; the account it answers with goes to the login. */
    protected void requestUcSwitch() {
        Handler forward = new Handler(Looper.getMainLooper(), msg -> {
            send(tokenMessenger, Message.obtain(msg));
            return true;
        });
        DefaultAccountManager.flushCaches().reqSwitchAccount(activity, forward, "");
    }

    private void send(Messenger messenger, Message message) {
        if (messenger == null) {
            Logger.warn(TAG, "no messenger for " + message.what);
            return;
        }
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            Logger.warn(TAG, "not sent", e);
        }
    }
}
