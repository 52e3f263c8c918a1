/*
 * Fragment that shows one web page in a WebView built at runtime. bindViews creates and configures
 * the view inside the container, and initFromArguments reads the URL and title. Depending on
 * connectivity, it then either loads the page or shows the error view. The shared webViewClient
 * switches between the loading or error view and the page container as loads start, finish or
 * fail. Back presses can be routed to the page's own back function when the URL asks for it.
 * onDestroy detaches and destroys the WebView and clears pending messages on messageHandler.
 */
package com.oppo.usercenter.opensdk.dialog.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.oppo.usercenter.opensdk.R;
import com.oppo.usercenter.opensdk.pluginhelper.BaseFragment;
import com.oppo.usercenter.opensdk.util.DebugLog;
import com.oppo.usercenter.opensdk.util.DeviceInfoUtil;
import com.oppo.usercenter.opensdk.util.NetworkUtil2;
import com.oppo.usercenter.opensdk.util.WeakHandler;

import java.util.Locale;

/**
 * WebView of user center.
 */
public class FragmentWebLoadingBase extends BaseFragment implements BackKeyHandler {
    /**
     * Argument keys read in initFromArguments; callers must put the URL and title under these
     * names.
     */
    public static String INIT_URL_KEY = "web_view_init_url";
    public static String DEFAULT_TITLE_KEY = "web_view_default_title";

    private LinearLayout webContainer;
    protected WebErrorView errorView;

    protected TimeoutCheckWebView webView;
    protected String pageTitle;
    protected String country;
    protected String languageInfo;

    /**
     * Query parameter read from the initial URL; a value of "true" in any case turns on back-key
     * interception.
     */
    private static final String INTERRUPT_BACK_KEY_PARAM = "interruptbackkey";
    /**
     * Calls the page's back function only if the page defines one, so pages without it ignore the
     * key.
     */
    private static final String BACK_JS = "javascript:if(window.back){back()}";
    private boolean interruptBackKey = false;

    /**
     * Time of the last accepted runJsMethod call, used to drop calls that come too close together.
     */
    private long lastJsRunTime;
    /**
     * Forwards messages to handleMessage, which does nothing here. It is also used for the delayed
     * reveal in onPageLoaded, and all its callbacks are removed in onDestroy.
     */
    protected WeakHandler<FragmentWebLoadingBase> messageHandler = new WeakHandler<FragmentWebLoadingBase>(this) {
        @Override
        protected void onHandleMessage(Message msg, FragmentWebLoadingBase fragmentWebLoading) {
            FragmentWebLoadingBase.this.handleMessage(msg);
        }
    };


    public static FragmentWebLoadingBase newInstance() {
        return new FragmentWebLoadingBase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = getInflater().inflate(R.layout.activity_none_ref_webview,
                container, false);
        // bindViews must run first, because initFromArguments uses errorView, webContainer and
        // webView.
        bindViews(rootView);
        initFromArguments();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
            webView.requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The title from the arguments replaces the activity title only when it is non-empty and
        // the fragment is attached.
        if (isAdded()) {
            if (!TextUtils.isEmpty(pageTitle)) {
                getActivity().setTitle(pageTitle);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void initFromArguments() {
        // getArguments must be non-null; both keys may be absent, leaving url and pageTitle null.
        final String url = getArguments().getString(INIT_URL_KEY);
        pageTitle = getArguments().getString(DEFAULT_TITLE_KEY);
        setHasOptionsMenu(true);

        // This runs after any earlier setInterruptBackKey call and overwrites it whenever the URL
        // is non-empty.
        parseInterruptFlag(url);

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error view reloads the same initial URL.
                loadUrlWithNetworkCheck(url, FragmentWebLoadingBase.this
                        .hashCode());
            }
        });

        // Connectivity is checked once here; afterwards only the retry and back paths check it
        // again.
        boolean isConnected = NetworkUtil2.isConnected(errorView
                .getContext());

        country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        String continentInfo = DeviceInfoUtil.getRegion(errorView
                .getContext());
        // Language and region are joined with a slash, so language "en" and region value r give
        // "en/r".
        languageInfo = language + "/" + continentInfo;

        if (!isConnected) {
            errorView.endLoading(false);
            webContainer.setVisibility(View.GONE);
        } else {
            loadUrlWithNetworkCheck(url,
                    FragmentWebLoadingBase.this.hashCode());
        }

    }

    protected void bindViews(View rootView) {
        webContainer = (LinearLayout) rootView.findViewById(R.id.wv_container);
        errorView = (WebErrorView) rootView
                .findViewById(R.id.web_error_view);

        // The WebView is created with the activity as its context and added in code rather than
        // declared in the layout.
        webView = new TimeoutCheckWebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setFadingEdgeLength(0);
        // Returning true consumes long presses, so the WebView shows no long-press behaviour.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.getSettings().setSupportZoom(false);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createChromeClient());

        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webSettings.setLoadsImagesAutomatically(false);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(false);
        // The app's version name is appended to the stock user agent, for example "<stock agent>
        // usercenter/2.1.0".
        String userAgent = webSettings.getUserAgentString()
                + " usercenter/" + com.oppo.usercenter.opensdk.util.PackageUtil.getVersionName(webView
                .getContext());
        webSettings.setUserAgentString(userAgent);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // Web database files go in the app-private "database" directory.
        String dir = webView.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);

        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    public WebViewClient createWebViewClient() {
        // Returns the shared field rather than a new client; loadUrlWithNetworkCheck also uses
        // that field directly.
        return webViewClient;
    }

    protected WebChromeClient createChromeClient() {
        return new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
    }

    /**
     * In the base class isOffline is always false, so this loads directly unless a subclass
     * overrides it. Offline, it calls onNoNetwork and then shows the loading state.
     */
    protected void loadUrlWithNetworkCheck(String url, int hashcode) {
        if (isOffline()) {
            onNoNetwork();
            showLoading();
        } else {
            webView.checkAndLoadUrl(url, hashcode, webViewClient);
        }
    }

    protected WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            handleUrlOverride(view, url);
            // Returning true stops the WebView's own navigation; handleUrlOverride decides what
            // happens, and the default loads the URL into the same view.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Every SSL error cancels the load, so pages with certificate problems never show.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            onLoadError(view, errorCode);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start, redirects included, hides the page container behind the loading
            // view.
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onPageLoaded(view, url);
        }

    };

    /**
     * Hook for subclasses, reached through messageHandler; empty here.
     */
    protected void handleMessage(Message msg) {

    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Overrides whatever parseInterruptFlag set, until the next initFromArguments.
     */
    public void setInterruptBackKey(boolean flag) {
        interruptBackKey = flag;
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public boolean isOffline() {
        return false;
    }

    public void onNoNetwork() {
    }
    /**
     * Matches the marker anywhere in the URL, so "page?a=1&LoadInCurrentPage=true" counts.
     */
    protected boolean shouldLoadInCurrentPage(String url) {
        return !TextUtils.isEmpty(url) && url.contains("LoadInCurrentPage=true");
    }

    protected boolean isJavascriptUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("javascript:");
    }

    /**
     * Calls are throttled to one per 200 ms. With calls at 1000 and 1150 ms the second is dropped,
     * since the difference is 150. The timestamp is updated before the javascript: check, so even
     * a rejected non-script string starts a new window.
     */
    public void runJsMethod(String js) {
        long now = System.currentTimeMillis();
        long diff = now - lastJsRunTime;
        if (diff < 200) {
            return;
        }
        lastJsRunTime = now;
        if (!isJavascriptUrl(js)) {
            return;
        }
        if (!isAdded() || null == webView) {
            return;
        }
        DebugLog.log("run js method = " + js);
        webView.loadUrl(js);
    }

    /**
     * Without interception, false is returned and the host handles back. With it, back is always
     * consumed: a visible error view finishes the activity. Offline with the page showing, the
     * error view is shown instead; online with the page showing, the page's back function is run.
     */
    @Override
    public boolean onBackPressed() {
        if (interruptBackKey) {
            boolean isConnected = NetworkUtil2.isConnected(errorView
                    .getContext());
            if (!isConnected) {
                if (errorView.getVisibility() == View.VISIBLE) {
                    finishActivity();
                } else {
                    errorView.endLoading(false);
                    webContainer.setVisibility(View.GONE);
                }
            } else {
                if (errorView.getVisibility() == View.VISIBLE) {
                    finishActivity();
                } else {
                    runJsMethod(BACK_JS);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A missing parameter yields null, which compares unequal to "true", so the flag becomes
     * false. Parse exceptions are ignored and leave the flag unchanged.
     */
    private void parseInterruptFlag(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            UrlQuerySanitizer uric = new UrlQuerySanitizer(url);
            interruptBackKey = "true".equalsIgnoreCase(uric
                    .getValue(INTERRUPT_BACK_KEY_PARAM));
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its parent before destroy. It is then nulled, so later calls
        // such as runJsMethod see null and return.
        if (null != webView) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        // Drops pending delayed reveals so they cannot touch views after destruction.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void loadUrl(String url) {
        // Empty or null URLs are ignored. webView must still exist, so this is not for use after
        // onDestroy.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    protected void handleUrlOverride(WebView view, String url) {
        view.loadUrl(url);
    }

    protected void showLoading() {
        errorView.startLoading();
        webContainer.setVisibility(View.GONE);
    }

    protected void onPageLoaded(WebView view, String url) {
        // The container is revealed 50 ms after the page finishes, and only while the error view's
        // finish tag is false.
        if (!errorView.getFinishTag()) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    errorView.endLoading(true);
                    webContainer.setVisibility(View.VISIBLE);
                }
            }, 50);
        }
    }

    protected void onLoadError(WebView view, int errorCode) {
        // The load is stopped and the container hidden; the error view's click listener retries
        // the initial URL.
        webView.stopLoading();
        errorView.endLoading(false);
        webContainer.setVisibility(View.GONE);
    }
}
