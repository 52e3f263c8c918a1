package com.oppo.usercenter.opensdk.proto.result.impl;

import com.oppo.usercenter.opensdk.proto.result.CommonResult;

/**
 * The captcha the registration asked for, handed on with the captcha check.
 */
public class UcRegisterGetCaptchResult extends CommonResult {

    public static final Creator<UcRegisterGetCaptchResult> CREATOR = creator(UcRegisterGetCaptchResult.class);
}
