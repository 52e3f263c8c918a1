package com.oppo.usercenter.opensdk.proto.result.impl;

import com.oppo.usercenter.opensdk.proto.result.CommonResult;

/**
 * The expired-token check's reply: the verify code for the SMS step, the SMS code's length and
 * the mobile it went to, and the token that was checked.
 */
public class UcTokenCheckResult extends CommonResult {
    public String verifyCode;
    public int sLength;
    public String mobile;
    public String token;

    public static final Creator<UcTokenCheckResult> CREATOR = creator(UcTokenCheckResult.class);
}
