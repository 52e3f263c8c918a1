/*
 * Builds, in code, a horizontal row: a numeric EditText filling the width, then a resend Button.
 * startTimer sets the countdown and calls showWait, which disables the button, shows the seconds
 * left and posts tick one second later. tick counts down and calls showWait again, until zero
 * enables the button with its resend text. Any pending tick is removed on restart and on detach.
 */
package com.oppo.usercenter.opensdk.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.oppo.usercenter.opensdk.R;

/**
 * The SMS code input with its resend button. After a code is sent, startTimer disables the button
 * and counts the wait down on it, one second at a time.
 */
public class WaitTimeInputView extends LinearLayout {
    private final EditText input;
    private final Button resendButton;
    /**
     * Seconds until a resend is allowed; 0 or less means the button is enabled.
     */
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // For example, startTimer(60) shows 60 at once, then 59 a second later, and so on down
            // to 1; the button comes back after 60 seconds.
            secondsLeft--;
            showWait();
        }
    };

    public WaitTimeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setId(R.id.uc_sms_code_input);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(R.string.uc_sms_code_hint);
        input.setTextColor(0xFFFFFFFF);
        input.setHintTextColor(0xFF9E9E9E);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        resendButton = new Button(context);
        resendButton.setId(R.id.uc_sms_code_resend);
        resendButton.setBackgroundResource(R.drawable.uc_button_bg);
        resendButton.setTextColor(0xFFFFFFFF);
        resendButton.setText(R.string.uc_sms_code_resend);
        addView(resendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The code as typed, untrimmed, which is what the page's check receives.
     */
    public String getInputEditText() {
        return input.getText().toString();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        input.addTextChangedListener(watcher);
    }

    public void setWaitTimeBtnClickListener(OnClickListener listener) {
        resendButton.setOnClickListener(listener);
    }

    public void startTimer(int seconds) {
        // Without this removal, a restart during a countdown would leave two ticks posted and the
        // count would drop two per second.
        removeCallbacks(tick);
        secondsLeft = seconds;
        showWait();
    }

    private void showWait() {
        // startTimer(0) or a negative value enables the button at once.
        if (secondsLeft > 0) {
            resendButton.setEnabled(false);
            resendButton.setText(getContext().getString(R.string.uc_sms_code_wait, secondsLeft));
            postDelayed(tick, 1000);
        } else {
            resendButton.setEnabled(true);
            resendButton.setText(R.string.uc_sms_code_resend);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown loop so it does not keep posting to a detached view.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
