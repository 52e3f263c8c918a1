package com.oppo.usercenter.opensdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.oppo.usercenter.opensdk.widget.colorsupport.ColorLoadingView;

/**
 * The loading dialog shown while a user-center request is on its way: one at a time, closed when
 * the reply comes in.
 */
public class LoadingDialogHelper {
    private static Dialog dialog;

    public static void show(Activity activity) {
        onResponseReceived();
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(new ColorLoadingView(activity), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    public static void onResponseReceived() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
