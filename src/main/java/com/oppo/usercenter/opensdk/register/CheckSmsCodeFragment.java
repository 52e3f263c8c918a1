package com.oppo.usercenter.opensdk.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oppo.usercenter.opensdk.R;
import com.oppo.usercenter.opensdk.pluginhelper.BaseFragment;
import com.oppo.usercenter.opensdk.widget.WaitTimeInputView;

/**
 * The SMS code page: it tells where the code went, takes the code (next is enabled once it has
 * codeLength digits, or any when the length is not known), and offers a resend once the wait
 * is over. A subclass reads its data, checks the code and resends it.
 */
public abstract class CheckSmsCodeFragment extends BaseFragment implements View.OnClickListener {
    private static final int RESEND_WAIT_SECONDS = 60;

    protected int codeLength;
    protected String mobile;
    private WaitTimeInputView codeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getInflater().inflate(R.layout.uc_widget_quick_register_check_code, container, false);
        view.setOnTouchListener(this);
        setupTitleBar(view, getStringById(R.string.quick_register_fragment_check_sms_code_title), true, true);
        ((TextView) view.findViewById(R.id.uc_register_dialog_checkcode_tip))
                .setText(getFormattedString(R.string.uc_tips_register_sendcode, mobile));
        final View nextButton = view.findViewById(R.id.fragment_register_nextstep_btn);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        codeInput = (WaitTimeInputView) view.findViewById(R.id.fragment_resend_verifycode_btn);
        codeInput.setWaitTimeBtnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nextButton.setEnabled(codeLength > 0 ? s.length() == codeLength : s.length() > 0);
            }
        });
        // The code was sent just before this page opened.
        codeInput.startTimer(RESEND_WAIT_SECONDS);
        return view;
    }

    /**
     * Next checks the code; the resend button sends a new one and starts the wait again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_register_nextstep_btn) {
            checkSmsCode(codeInput.getInputEditText());
        } else {
            codeInput.startTimer(RESEND_WAIT_SECONDS);
            resendSmsCode();
        }
    }

    protected abstract void initData();

    protected abstract void checkSmsCode(String code);

    protected abstract void resendSmsCode();
}
