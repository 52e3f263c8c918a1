/*
 * WebViewClient that applies WebView settings as soon as it is constructed, keeps navigation
 * inside the same WebView and moves an optional LoadingView through loading, shown and retry
 * states. Errors are tracked across callbacks in two fields. onReceivedError sets hasErrorPage and
 * tempErrorUrl and hides the WebView; when that URL later reaches onPageStarted or onPageFinished,
 * error() stops the load and switches the loader to a retry button. A retry click clears the flag,
 * reloads and notifies the optional RetryListener, and the PageFinishListener hears about every
 * finished http or file page.
 */
package com.nearme.gamecenter.sdk.operation.webview.browser;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nearme.gamecenter.sdk.framework.ui.widget.LoadingView;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.operation.WebviewFragment;

import java.util.List;
import java.util.regex.Pattern;

public class NMWebViewClient extends WebViewClient {
    private WebviewFragment mWebviewFragment;
    private Context mContext;
    private WebView mWebView;
    private LoadingView mFullLoader;

    private PageFinishListener mPageFinishListener;
    private RetryListener mRetryListener;
    /**
     * Set by onReceivedError and cleared only by a retry click or setHasErrorPage; while it is
     * true, pages matching tempErrorUrl go into the retry state.
     */
    private boolean hasErrorPage = false;
    /**
     * Starts as an empty string, so the equals call in onPageStarted cannot throw before any error
     * has been recorded.
     */
    private String tempErrorUrl = "";
    private final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");

    public NMWebViewClient(LoadingView fullLoader, Context context, WebView webView) {
        this(fullLoader, context, webView, null);
    }

    public NMWebViewClient(LoadingView fullLoader, Context context, WebView webView, WebviewFragment webviewFragment) {
        this(fullLoader, context, webView, webviewFragment, null);
    }

    /**
     * Settings are applied here, so creating this client changes the WebView even before it is
     * installed with setWebViewClient.
     */
    public NMWebViewClient(LoadingView fullLoader, Context context, WebView webView, WebviewFragment webviewFragment, PageFinishListener listener) {
        this.mPageFinishListener = listener;
        this.mContext = context;
        this.mWebView = webView;
        this.mFullLoader = fullLoader;
        this.mWebviewFragment = webviewFragment;
        this.initWebViewSettings(webView.getSettings());
    }

    private void initWebViewSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);// 设置JS
        settings.setSupportZoom(false); // 设置是否支持缩放 不

        //设置后,自动加载图片
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");

        //开启DOM storage
        settings.setDomStorageEnabled(true);
        // The app cache lives in the app-private "cache" directory returned by getDir.
        settings.setAppCachePath(mContext.getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setNeedInitialFocus(true);

        // 禁用 file://协议对于File域的DOM访问
        settings.setAllowFileAccess(false);

        // 禁用 content://协议对于File域的DOM访问
        settings.setAllowContentAccess(false);
    }


    private void error(final WebView view, final String url) {
        // Stopping and clearing history keep the broken page out of back navigation before the
        // retry UI appears.
        view.stopLoading();
        view.clearHistory();
        // Without a loader no retry UI is shown and the WebView stays stopped and hidden.
        if (mFullLoader != null) {
            mFullLoader.showRetry();
            mFullLoader.setErrorOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry is disabled for file URLs, so the click does nothing.
                    if (url.startsWith("file")) {
                        return;
                    }
                    hasErrorPage = false;
                    // The recorded failing URL is preferred, and the captured url is used only
                    // once tempErrorUrl has been emptied through setTempErrorUrl.
                    if (!TextUtils.isEmpty(tempErrorUrl)) {
                        view.loadUrl(tempErrorUrl);
                    } else {
                        view.loadUrl(url);
                    }
                    mFullLoader.showLoading();

                    if (mRetryListener != null) {
                        mRetryListener.onRetry();
                    }
                }
            });
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A page that failed before and starts loading again goes straight back to the retry state
        // instead of waiting until it finishes.
        if (hasErrorPage && tempErrorUrl.equals(url)) {
            error(view, tempErrorUrl);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (mWebviewFragment != null) {
            mWebviewFragment.refreshTitleArea(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // URLs that are neither file nor http(s), such as about:blank or data URLs, are ignored
        // entirely, and the finish listener is not called for them.
        if (!(url.startsWith("file") || url.startsWith("http"))) {
            return;
        }
        if (hasErrorPage && tempErrorUrl != null && tempErrorUrl.equals(url)) {
            error(view, url);
        } else {
            mWebView.setVisibility(View.VISIBLE);
            // The loader is hidden only for http pages; a finished file page makes the WebView
            // visible but leaves the loader as it is.
            if (mFullLoader != null && url.startsWith("http")) {
                mFullLoader.hideLoading();
            }
        }
        if (mPageFinishListener != null) {
            mPageFinishListener.onPageFinish(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only records the error; the retry UI appears later, when the failing URL passes through
        // onPageStarted or onPageFinished.
        hasErrorPage = true;
        mWebView.setVisibility(View.GONE);
        tempErrorUrl = failingUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        try {
            if (request.getUrl().toString() != null && !request.getUrl().toString().startsWith("file:///")) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request.getUrl().toString());
        } catch (Exception e) {
            LogUtil.logException(e);
            return false;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && !url.startsWith("file:///")) {
            view.loadUrl(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every certificate error cancels the load; the error is only written to the log.
        Log.e("GameCenterSDK", error.toString());
        handler.cancel();
    }

    /**
     * True when some activity that resolves the intent declares data authorities or paths in its
     * filter, meaning a handler tied to specific URLs rather than a generic one.
     */
    private boolean isSpecializedHandlerAvailable(Intent intent) {
        final List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        if (list == null || list.size() == 0) {
            return false;
        }
        for (ResolveInfo info : list) {
            IntentFilter filter = info.filter;
            if (filter != null) {
                if (filter.countDataAuthorities() == 0 && filter.countDataPaths() == 0) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Detaches this client and the listeners, installs a bare chrome client and loads about:blank
     * so the view shows nothing.
     */
    public void destoryView(WebView webView) {
        webView.stopLoading();
        webView.clearHistory();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.setOnLongClickListener(null);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.loadUrl("about:blank");
    }

    public void setRetryListener(RetryListener listener) {
        mRetryListener = listener;
    }

    public interface RetryListener {
        void onRetry();
    }

    public void setHasErrorPage(boolean hasErrorPage) {
        this.hasErrorPage = hasErrorPage;
    }

    public void setTempErrorUrl(String tempErrorUrl) {
        this.tempErrorUrl = tempErrorUrl;
    }

    public interface PageFinishListener {

        void onPageFinish(String url);
    }
}
