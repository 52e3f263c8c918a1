/*
 * Builds an ACTION_VIEW intent for the URL with source and scene extras, starts it through
 * IntentLauncher and reports the outcome to an optional callback.
 */
package com.nearme.gamecenter.sdk.framework.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nearme.gamecenter.sdk.framework.utils.launcher.IntentLauncher;

/**
 * Opens a web page in the browser, telling where the visit came from.
 */
public class WebLauncher {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;

    public static void launch(Context context, String url, String source, String scene, WebLaunchCallback callback) {
        // Every exception, the empty-URL one and ActivityNotFoundException alike, ends in
        // onFailure with RESULT_FAILED and its message, which may be null.
        try {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("empty url");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.putExtra("source", source);
            intent.putExtra("scene", scene);
            IntentLauncher.startActivity(context, intent);
            if (callback != null) {
                // Passes the URL as desc.
                callback.onSuccess(RESULT_OK, url);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(RESULT_FAILED, e.getMessage());
            }
        }
    }
}
