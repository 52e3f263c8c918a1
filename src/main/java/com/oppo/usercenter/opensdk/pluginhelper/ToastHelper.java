package com.oppo.usercenter.opensdk.pluginhelper;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;

public class ToastHelper {

    public static void showToast(Context context, int resId) {
        ToastUtil.show(context, resId);
    }

    /**
     * A server error: its message, or its code when it has no message.
     */
    public static void showError(Context context, String code, String message) {
        ToastUtil.show(context, TextUtils.isEmpty(message) ? code : message);
    }
}
