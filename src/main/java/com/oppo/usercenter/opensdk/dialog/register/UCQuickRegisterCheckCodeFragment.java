/*
 * Dialog step that checks a verification code during quick registration. The register entity is
 * read from the arguments, and setting up the views sends a code at once. The user can ask for
 * another send, and the next-step button is enabled only while input is present. Tapping next
 * validates the code against the entity's processToken; on success the dialog dismisses and passes
 * the entity to callback.onSmsCodeChecked. Each network reply is parsed in parseResponse, dropped
 * if the fragment is no longer added, and handled on the UI thread through
 * activityAdapter.runOnUiThread. Every use of callback is null-checked, so the flow runs without
 * one but reports nothing back.
 */
package com.oppo.usercenter.opensdk.dialog.register;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oppo.usercenter.opensdk.R;
import com.oppo.usercenter.opensdk.UserCenterSdk;
import com.oppo.usercenter.opensdk.callback.ResponseCallback;
import com.oppo.usercenter.opensdk.callback.UiRunnable;
import com.oppo.usercenter.opensdk.pluginhelper.BaseDialogFragment;
import com.oppo.usercenter.opensdk.pluginhelper.PageTracker;
import com.oppo.usercenter.opensdk.pluginhelper.ToastHelper;
import com.oppo.usercenter.opensdk.proto.result.BaseResult;
import com.oppo.usercenter.opensdk.proto.result.CommonResult;
import com.oppo.usercenter.opensdk.util.LoadingDialogHelper;
import com.oppo.usercenter.opensdk.util.ViewUtil;
import com.oppo.usercenter.opensdk.widget.TitleBarHelper;
import com.oppo.usercenter.opensdk.widget.WaitTimeInputView;

/**
 * Dialog for quick register.
 */
public class UCQuickRegisterCheckCodeFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Filled from the arguments in loadArguments; it is only null when the arguments held no
     * entity.
     */
    private UCRegisterCallback.UCRegisterEntity registerEntity;

    private WaitTimeInputView resendCodeButton;
    private TextView nextStepButton;

    /**
     * Set through setCallback after newInstance; it may stay null.
     */
    UCRegisterCallback.RegisterProcessCallback callback;

    public static UCQuickRegisterCheckCodeFragment newInstance(UCRegisterCallback.UCRegisterEntity registerEntity) {
        Bundle svArgs = new Bundle();
        // The key must match the one read in loadArguments.
        svArgs.putParcelable("EXTRA_REGISTER_ENTITY", registerEntity);
        UCQuickRegisterCheckCodeFragment fragment = new UCQuickRegisterCheckCodeFragment();
        fragment.setArguments(svArgs);
        return fragment;
    }

    public void setCallback(UCRegisterCallback.RegisterProcessCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onDialogCancel(DialogInterface dialog) {
        // Cancelling the dialog is reported exactly like the title bar's left button: both call
        // callback.onBack.
        super.onDialogCancel(dialog);
        if (callback != null) {
            callback.onBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getInflater().inflate(R.layout.uc_widget_quick_register_check_code, container, false);

        // When no entity was supplied, loadArguments has already asked the host to finish, and the
        // bare layout is returned without wiring any listeners.
        loadArguments();
        if (registerEntity == null) {
            return view;
        }
        setupViews(view);

        return view;
    }

    private void loadArguments() {
        // getArguments is assumed non-null, which holds when the fragment was built by
        // newInstance.
        registerEntity = getArguments().getParcelable("EXTRA_REGISTER_ENTITY");
        if (registerEntity == null) {
            // finish the host activity when we have a null register entity
            activityAdapter.finish();
        }
    }

    private void setupViews(View rootView) {
        // The view must be inflated before setupViews runs, because all widgets are looked up from
        // rootView.
        rootView.setBackgroundDrawable(getDialogBackground());

        View titleBar = ViewUtil.findView(rootView, R.id.title_area);
        new TitleBarHelper.Builder(titleBar).setTitle(R.string.quick_register_fragment_check_sms_code_title)
                .setLeftButtonVisibility(0).setRightButtonVisibility(View.INVISIBLE)
                .setLeftClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onBack();
                        }
                    }
                }).setRightClickListener(null).build();

        resendCodeButton = (WaitTimeInputView) ViewUtil.findView(rootView, R.id.fragment_resend_verifycode_btn);
        nextStepButton = (TextView) ViewUtil.findView(rootView, R.id.fragment_register_nextstep_btn);

        final TextView smsCodeTip = (TextView) ViewUtil.findView(rootView,R.id.uc_register_dialog_checkcode_tip);
        // Email accounts show registerName alone. Phone accounts prefix the calling code and a
        // space, so "+1" and "5550100" show as "+1 5550100".
        smsCodeTip.setText(getFormattedString(R.string.uc_tips_register_sendcode, registerEntity.isEmail ? registerEntity.registerName : registerEntity.countryCallingCode + " " + registerEntity.registerName));

        nextStepButton.setOnClickListener(UCQuickRegisterCheckCodeFragment.this);
        // Sets the initial enabled state from any text already in the field; the watcher below
        // keeps it in step afterwards.
        nextStepButton.setEnabled(!TextUtils.isEmpty(resendCodeButton.getInputEditText()));

        // A code is requested every time the views are set up, before the user taps anything. The
        // entity's processToken is passed as the account.
        sendSmsCode(activityAdapter, registerEntity.processToken);

        resendCodeButton.setWaitTimeBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend repeats the same request with the same token.
                sendSmsCode(activityAdapter, registerEntity.processToken);
            }
        });

        resendCodeButton.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nextStepButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }

    /**
     * onRequestStart is empty here, so no loading is shown for a send, although
     * handleSendSmsResult still calls hideLoading.
     */
    private void sendSmsCode(final Activity activity, final String account) {
        UCCommonSendSMSCodeProtocol.requestSendSmsCode(activity, account, new ResponseCallback() {
            @Override
            public BaseResult parseResponse(byte[] byteData) {
                LoadingDialogHelper.onResponseReceived();
                return UserCenterSdk.getInstance().parseResult(UCCommonSendSMSCodeProtocol.CommonSendSMSCodeResult.class,
                        byteData);
            }

            @Override
            public void onRequestFinish(BaseResult result) {
                // Replies that arrive after the fragment is detached are discarded before any view
                // is touched.
                if (!isAdded()) {
                    return;
                }

                UCCommonSendSMSCodeProtocol.CommonSendSMSCodeResult actionResult = (UCCommonSendSMSCodeProtocol.CommonSendSMSCodeResult) result;
                // The cast result may be null; handleSendSmsResult treats null as a server error.
                activityAdapter.runOnUiThread(new UiRunnable<UCCommonSendSMSCodeProtocol.CommonSendSMSCodeResult>(actionResult) {
                    @Override
                    public void execute(UCCommonSendSMSCodeProtocol.CommonSendSMSCodeResult commonResult) {
                        handleSendSmsResult(activity, account, commonResult);
                    }
                });
            }

            @Override
            public void onRequestStart() {

            }
        });
    }

    /**
     * On success the resend widget's timer is started with 60. A failure with error info shows its
     * code and message, while a failure without it, or a null result, shows the generic
     * server-error toast.
     */
    private void handleSendSmsResult(Context context, String account, UCCommonSendSMSCodeProtocol.CommonSendSMSCodeResult commonResult) {
        if (callback != null) {
            callback.hideLoading();
        }

        if (commonResult != null) {
            if (commonResult.isSuccess()) {
                resendCodeButton.startTimer(60);
            } else {
                CommonResult.ErrorInfo error = commonResult.error;
                if (error != null) {
                    ToastHelper.showError(context, error.code, error.message);
                } else {
                    ToastHelper.showToast(context, R.string.toast_server_error);
                }
            }
        } else {
            ToastHelper.showToast(context, R.string.toast_server_error);
        }
    }

    /**
     * Only the next-step button is routed here; the other buttons have their own listeners.
     */
    @Override
    public void onClick(View paramView) {
        int id = paramView.getId();
        if (id == R.id.fragment_register_nextstep_btn) {
            validateSmsCode();
        }
    }

    /**
     * Reads the current input at tap time and sends it together with the entity's processToken.
     */
    private void validateSmsCode() {
        String accountToken = registerEntity.processToken;
        String smsCode = resendCodeButton.getInputEditText();

        UCCommonSMSValidateProtocol.requestValidateSmsCode(activityAdapter, accountToken, smsCode, new ResponseCallback() {
            @Override
            public BaseResult parseResponse(byte[] byteData) {
                LoadingDialogHelper.onResponseReceived();
                return UserCenterSdk.getInstance().parseResult(UCCommonSMSValidateProtocol.CommonSMSValidateResult.class, byteData);
            }

            @Override
            public void onRequestFinish(BaseResult result) {
                if (!isAdded()) {
                    return;
                }

                UCCommonSMSValidateProtocol.CommonSMSValidateResult actionResult = (UCCommonSMSValidateProtocol.CommonSMSValidateResult) result;
                activityAdapter.runOnUiThread(new UiRunnable<UCCommonSMSValidateProtocol.CommonSMSValidateResult>(actionResult) {
                    @Override
                    public void execute(UCCommonSMSValidateProtocol.CommonSMSValidateResult result) {
                        handleValidateResult(result);
                    }
                });
            }

            @Override
            public void onRequestStart() {
                // Loading is shown only for validation; handleValidateResult hides it again on
                // every path.
                if (callback != null) {
                    callback.showLoading();
                }
            }
        });
    }

    /**
     * Error handling follows handleSendSmsResult, but the toasts use activityAdapter as their
     * context.
     */
    private void handleValidateResult(UCCommonSMSValidateProtocol.CommonSMSValidateResult commonSMSValidateResult) {
        if (callback != null) {
            callback.hideLoading();
        }

        if (commonSMSValidateResult != null) {
            if (commonSMSValidateResult.isSuccess()) {
                // The dialog is dismissed before the callback is told, so the callback runs with
                // this dialog already closing.
                dismiss();
                if (callback != null) {
                    callback.onSmsCodeChecked(registerEntity);
                }
                PageTracker.trackEvent(getActivity(), "1001520010111");
            } else {
                CommonResult.ErrorInfo error = commonSMSValidateResult.error;
                if (error != null) {
                    ToastHelper.showError(activityAdapter, error.code, error.message);
                } else {
                    ToastHelper.showToast(activityAdapter, R.string.toast_server_error);
                }
            }
        } else {
            ToastHelper.showToast(activityAdapter, R.string.toast_server_error);
        }
    }
}
