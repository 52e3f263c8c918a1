package com.oppo.usercenter.opensdk.register;

import com.oppo.usercenter.opensdk.proto.result.impl.UcRegisterCheckCaptchaResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcRegisterGetCaptchResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcRegisterMobileCheckResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcSmsCodeCheckResult;
import com.oppo.usercenter.opensdk.proto.result.impl.UcTokenCheckResult;

/**
 * The registration screen, told by its pages what the server answered (on the UI thread; a
 * result is null when there was no usable reply). openCodePage is true when the check is the
 * one that leads to the SMS code page, false when it was repeated to resend the code.
 */
public interface RegisterCallback {

    void onRequestStart();

    void onMobileChecked(UcRegisterMobileCheckResult result, boolean openCodePage);

    void onCaptchaChecked(UcRegisterCheckCaptchaResult result, UcRegisterGetCaptchResult captchaResult,
                          boolean openCodePage, String verifyCode);

    void onTokenChecked(UcTokenCheckResult result);

    void onSmsCodeChecked(UcSmsCodeCheckResult result);
}
