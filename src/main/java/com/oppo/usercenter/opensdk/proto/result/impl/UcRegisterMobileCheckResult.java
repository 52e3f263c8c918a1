package com.oppo.usercenter.opensdk.proto.result.impl;

import com.oppo.usercenter.opensdk.proto.result.CommonResult;

/**
 * The mobile check's reply: the verify code of the registration and the SMS code's length.
 */
public class UcRegisterMobileCheckResult extends CommonResult {
    public String verifyCode;
    public int sLength;
    public String mobile;

    public static final Creator<UcRegisterMobileCheckResult> CREATOR = creator(UcRegisterMobileCheckResult.class);
}
