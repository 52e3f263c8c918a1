/*
 * Tells whether the topmost SDK activity has a WebView on screen by walking its window's view tree
 * depth-first from the decor view, stopping at the first shown WebView.
 */
package com.nearme.gamecenter.sdk.framework.webview.common;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;

/**
 * Tells whether a web page of the SDK is on screen.
 */
public class WebViewHelper {

    /** Whether the top SDK screen shows a WebView. */
    public static boolean isActive() {
        BaseActivity top = BaseActivity.getTopActivity();
        return top != null && top.getWindow() != null && hasShownWebView(top.getWindow().getDecorView());
    }

    private static boolean hasShownWebView(View view) {
        // isShown() is false when this view or any ancestor is not visible or not attached, so a
        // hidden branch is pruned whole. A null child counts as nothing found.
        if (view == null || !view.isShown()) {
            return false;
        }
        if (view instanceof WebView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Returns on the first match, so later siblings are not visited.
                if (hasShownWebView(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
