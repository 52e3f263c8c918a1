package com.oppo.usercenter.opensdk.proto.result.impl;

import com.oppo.usercenter.opensdk.proto.result.CommonResult;

/**
 * The captcha check's reply: the verify code for the SMS step, the SMS code's length and the
 * mobile it went to, and the captcha that was checked.
 */
public class UcRegisterCheckCaptchaResult extends CommonResult {
    public String verifyCode;
    public int sLength;
    public String mobile;
    public String captchaCode;

    public static final Creator<UcRegisterCheckCaptchaResult> CREATOR = creator(UcRegisterCheckCaptchaResult.class);
}
