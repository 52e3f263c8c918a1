/*
 * Hosts the upgrade pages in android.R.id.content and is the RegisterCallback for them.
 * onRequestStart shows the loading dialog, and each checked reply first goes through succeeded,
 * which closes the dialog and stops with a toast on a null or failed result. A successful mobile
 * or captcha check either opens RegisterCheckCodeFragment with arguments under
 * RegisterCheckMobileFragment's keys, or, when repeated for a resend, updates the code page
 * already shown. A successful SMS code check returns the result as JSON with RESULT_OK.
 */
package com.oppo.usercenter.opensdk.visitor;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.nearme.gamecenter.sdk.base.json.JsonUtil;
import com.oppo.usercenter.opensdk.R;
import com.oppo.usercenter.opensdk.adapter.UCActivityAdapter;
import com.oppo.usercenter.opensdk.pluginhelper.ToastHelper;
import com.oppo.usercenter.opensdk.proto.result.CommonResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcRegisterCheckCaptchaResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcRegisterGetCaptchResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcRegisterMobileCheckResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcSmsCodeCheckResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcTokenCheckResult;
import com.oppo.usercenter.opensdk.register.RegisterCallback;
import com.oppo.usercenter.opensdk.register.RegisterCheckCodeFragment;
import com.oppo.usercenter.opensdk.register.RegisterCheckMobileFragment;
import com.oppo.usercenter.opensdk.util.LoadingDialogHelper;

/**
 * The visitor upgrade screen: the mobile page, then the SMS code page. A checked code ends it
 * with OK; a failed check shows the server's message and stays.
 */
public class UcVisitorUpgradeActivity extends UCActivityAdapter implements RegisterCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page goes in without a back-stack entry, so back from it leaves the screen.
        // The code page is added to the back stack, so back from it returns here.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, RegisterCheckMobileFragment.newInstance(this)).commit();
    }

    /**
     * Opens the SMS code page for the check that its arguments name.
     */
    public void showCheckCodePage(Bundle args) {
        RegisterCheckCodeFragment page = RegisterCheckCodeFragment.newInstance(this);
        page.setArguments(args);
        getFragmentManager().beginTransaction().replace(android.R.id.content, page).addToBackStack(null).commit();
    }

    private RegisterCheckCodeFragment codePage() {
        // The page shown now. It is null unless that page is the code page, for example when a
        // resend reply lands after the user went back to the mobile page.
        Fragment page = getFragmentManager().findFragmentById(android.R.id.content);
        return page instanceof RegisterCheckCodeFragment ? (RegisterCheckCodeFragment) page : null;
    }

    /**
     * Ends the loading state; a missing or failed result shows why.
     */
    private boolean succeeded(CommonResult result) {
        // Runs on every reply, failed ones too. A second call after ParseHelper.beforeParse does
        // nothing, because the dialog reference is already null.
        LoadingDialogHelper.onResponseReceived();
        if (result == null) {
            ToastHelper.showToast(this, R.string.toast_server_error);
            return false;
        }
        if (!result.isSuccess()) {
            CommonResult.ErrorInfo error = result.error;
            // An error with no details shows "" for both the code and the message.
            ToastHelper.showError(this, error == null ? "" : error.code, error == null ? "" : error.message);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestStart() {
        LoadingDialogHelper.show(this);
    }

    @Override
    public void onMobileChecked(UcRegisterMobileCheckResult result, boolean openCodePage) {
        if (!succeeded(result)) {
            return;
        }
        if (openCodePage) {
            Bundle args = new Bundle();
            // JUMP_FROM_KEY tells the code page which argument set to read: the mobile result
            // here, the captcha results below.
            args.putInt(RegisterCheckCodeFragment.JUMP_FROM_KEY, RegisterCheckCodeFragment.JUMP_FROM_MOBILE);
            args.putParcelable(RegisterCheckMobileFragment.mobileCheckResultKey, result);
            showCheckCodePage(args);
        } else if (codePage() != null) {
            codePage().setMobileCheckResult(result);
        }
    }

    @Override
    public void onCaptchaChecked(UcRegisterCheckCaptchaResult result, UcRegisterGetCaptchResult captchaResult,
                                 boolean openCodePage, String verifyCode) {
        if (!succeeded(result)) {
            return;
        }
        if (openCodePage) {
            Bundle args = new Bundle();
            args.putInt(RegisterCheckCodeFragment.JUMP_FROM_KEY, RegisterCheckCodeFragment.JUMP_FROM_CAPTCHA);
            args.putParcelable(RegisterCheckMobileFragment.captchaCheckResultKey, result);
            args.putParcelable(RegisterCheckMobileFragment.captchaResultKey, captchaResult);
            // verifyCode goes with the arguments because a later resend from the code page needs
            // it.
            args.putString(RegisterCheckCodeFragment.verifyCodeForResendSmsKey, verifyCode);
            showCheckCodePage(args);
        } else if (codePage() != null) {
            codePage().setCaptchaCheckResult(result, verifyCode);
        }
    }

    @Override
    public void onTokenChecked(UcTokenCheckResult result) {
        // A token check only updates a code page that is already shown; it never opens one.
        if (succeeded(result) && codePage() != null) {
            codePage().setTokenCheckResult(result);
        }
    }

    @Override
    public void onSmsCodeChecked(UcSmsCodeCheckResult result) {
        if (succeeded(result)) {
            // UcVisitorUpgradeHelper.a treats RESULT_OK as a successful upgrade.
            sendResult(JsonUtil.toJson(result), Activity.RESULT_OK);
        }
    }
}
