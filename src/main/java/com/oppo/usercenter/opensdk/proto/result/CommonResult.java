package com.oppo.usercenter.opensdk.proto.result;

/**
 * A reply with its outcome: {"success": true, ...} or {"success": false, "error": {"code",
 * "message"}}.
 */
public class CommonResult extends BaseResult {
    public boolean success;
    public ErrorInfo error;

    public boolean isSuccess() {
        return success;
    }

    public static class ErrorInfo {
        public String code;
        public String message;
    }
}
