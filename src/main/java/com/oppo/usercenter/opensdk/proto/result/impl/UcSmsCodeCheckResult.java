package com.oppo.usercenter.opensdk.proto.result.impl;

import com.oppo.usercenter.opensdk.proto.result.CommonResult;

/**
 * The SMS code check's reply.
 */
public class UcSmsCodeCheckResult extends CommonResult {
}
