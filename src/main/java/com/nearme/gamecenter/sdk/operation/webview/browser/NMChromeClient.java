package com.nearme.gamecenter.sdk.operation.webview.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nearme.gamecenter.sdk.base.log.Logger;

/**
 * Chrome client of the SDK's web pages: a page's file input opens the system's chooser for result
 * (request code 16), and the host activity hands the result back with notifyFileResult.
 */
public class NMChromeClient extends WebChromeClient {
    public static final int REQUEST_CODE_FILE_CHOOSER = 16;
    private static final String TAG = "NMChromeClient";

    private final Activity activity;
    private final String url;
    private ValueCallback<Uri[]> filePathCallback;

    public NMChromeClient(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_CODE_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.debug(TAG, "no file chooser for " + url);
            filePathCallback = null;
            return false;
        }
    }

    /**
     * Gives the page the files chosen for its pending file input.
     */
    public void notifyFileResult(Intent data, int resultCode) {
        if (filePathCallback != null) {
            Uri chosen = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
            filePathCallback.onReceiveValue(chosen == null ? null : new Uri[]{chosen});
            filePathCallback = null;
        }
    }
}
