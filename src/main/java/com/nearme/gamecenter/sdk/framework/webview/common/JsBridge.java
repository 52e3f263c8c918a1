package com.nearme.gamecenter.sdk.framework.webview.common;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.gamecenter.sdk.base.log.Logger;

/**
 * The SDK's JS bridge: a native object bound to a WebView under {@link #NAME}; the asset
 * __ISCbridge.js gives it to the page as window.ISCbridge. The page's calls arrive on a WebView
 * thread and are handed to the BridgeCallback on the main thread; after release they are dropped.
 */
public class JsBridge {
    private static final String TAG = "JsBridge";

    /** The name the native object has in the page (window.__ISCNative). */
    public static final String NAME = "__ISCNative";

    private final Handler mainHandler = new MainThreadHandler();
    private volatile BridgeCallback callback;

    public void bind(WebView webView, BridgeCallback callback) {
        this.callback = callback;
        webView.addJavascriptInterface(new NativeBridge(), NAME);
    }

    /**
     * Drops the callback. The WebView is not touched, as it may already be destroyed.
     */
    public void release() {
        callback = null;
    }

    private interface Call {
        void on(BridgeCallback callback);
    }

    private void dispatch(final String name, final Call call) {
        Logger.debug(TAG, "page calls {}", name);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BridgeCallback target = callback;
                if (target != null) {
                    call.on(target);
                }
            }
        });
    }

    /** The object the page sees; only its @JavascriptInterface methods are reachable. */
    public class NativeBridge {

        @JavascriptInterface
        public void close() {
            dispatch("close", BridgeCallback::close);
        }

        @JavascriptInterface
        public void showMessage(String message) {
            final String text = message == null ? "" : message;
            dispatch("showMessage", target -> target.showMessage(text));
        }

        @JavascriptInterface
        public void hideProgress() {
            dispatch("hideProgress", BridgeCallback::hideProgress);
        }
    }
}
