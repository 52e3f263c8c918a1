/*
 * Shows a risk-verification HTML page in a transparent, title-less dialog and reports the
 * verification outcome over EventBusHelper. newInstance forces the title arguments, onCreate posts
 * "close_pay_activity", and parseArguments keeps event and tel. initView loads a cached HTML file
 * from the plugin activity's files directory, or downloads it first, passing token, event, client
 * parameters and tel in the query. The page sends its payload through a JavaScript prompt, and
 * requestVerify checks it with RiskManager.checkCaptcha and posts a RiskResult. Every dismiss
 * posts "risk_window_close".
 */
package com.nearme.gamecenter.sdk.framework.ui.fragment.subclass;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.heytap.game.sdk.domain.dto.risk.RiskCaptchaCheckDto;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.R;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkConfig;
import com.nearme.gamecenter.sdk.framework.risk.RiskJSInterface;
import com.nearme.gamecenter.sdk.framework.risk.RiskManager;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.RiskHtmlUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 风控Fragment
 */
public class RiskFragment extends AbstractDialogFragment {
    public final static String KEY_USER_TOKEN = "BUNDLE_KEY_USER_TOKEN";
    /**
     * Argument key read by parseArguments into event, which is sent both in the page query and to
     * checkCaptcha.
     */
    public static final String EVENT_KEY = "event";
    /**
     * Argument key for tel, which is appended to the page query only when non-empty and is always
     * sent to checkCaptcha.
     */
    public static final String TEL_KEY = "tel";

    private WebView webView;
    private String event;
    private String tel;
    /**
     * Created with the fragment and used only by requestVerify.
     */
    RiskManager riskManager = new RiskManager();

    /**
     * 实例化RiskFragment
     */
    public static RiskFragment newInstance(Bundle args) {
        // Writes into the caller's Bundle, so args must be non-null and the caller sees these keys
        // afterwards.
        args.putInt("BUNDLE_KEY_DIALOG_TITTLE_STYLE", 1);
        args.putBoolean("BUNDLE_KEY_DIALOG_HIDE_TITTLE", true);
        RiskFragment fragment = new RiskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted when the fragment is created, before any page has loaded.
        EventBusHelper.getInstance().post("close_pay_activity");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs on every dismiss: after success, after the missing-page toast, or when the
        // user closes the dialog.
        super.onDismiss(dialog);
        // The held-back requests (the flip card's result) are asked for again.
        EventBusHelper.getInstance().post("risk_window_close");
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        event = arguments.getString(EVENT_KEY);
        tel = arguments.getString(TEL_KEY);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Together with the fully transparent ARGB 0x00000000 background set on the content view,
        // this leaves only the page visible.
        setWindowBackground(getContext().getResources().getDrawable(R.drawable.gcsdk_transparent));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inflater1 = LayoutInflater.from((getPluginActivity() == null) ? getContext() : getPluginActivity());
        View contentView = inflater1.inflate(R.layout.gcsdk_framework_fragment_risk_layout, container, false);
        contentView.setBackgroundColor(0x00000000);

        // 初始化webview，风控没有使用统一的JS桥接管理类
        WebView webView = (WebView) contentView.findViewById(R.id.gcsdk_risk_h5);
        configureWebView(webView);
        this.webView = webView;
        return contentView;
    }

    @Override
    protected void onFragmentStart() {

    }

    protected void applyTitleStyle() {

    }

    @Override
    protected void onReleaseViews() {

    }

    @Override
    protected void initView(View v) {
        // The page is set up and loaded here, when the view is created.
        StatHelper.statSimple(SdkUtil2.getApiPluginContext(),"10007","3000300", "", false);
        // The inherited title area is hidden, so the page fills the dialog.
        titleArea.setVisibility(View.GONE);

        this.webView.setWebChromeClient(new WebChromeClient() {

            // The page uses prompt() as its channel to native code. confirm() answers the prompt
            // so no dialog appears, and returning true suppresses the default prompt UI.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                //拦截h5传来的参数
                StatHelper.statSimple(SdkUtil2.getApiPluginContext(),"10007","3000302", TextUtils.isEmpty(message) ? "" : message, false);
                requestVerify(message);
                result.confirm();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.debug("onConsoleMessage : " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // Exposes a RiskJSInterface to page scripts as window.androidBridge.
        this.webView.addJavascriptInterface(new RiskJSInterface(),"androidBridge");
        Context context = getPluginActivity();
        // Without a plugin activity, the method returns here without loading a page or dismissing.
        if (context == null) {
            return;
        }
        File filesDir = context.getFilesDir();
        File directory = filesDir.getAbsoluteFile();
        File htmlFile = new File(directory, RiskHtmlUtil.HTML_FILE_NAME);
        // A cached copy in the files directory is used as-is. Otherwise downloadHtmlPage's boolean
        // result decides whether the same path is loaded.
        if (htmlFile.exists()) {
            loadRiskPage(htmlFile);
        } else {
            boolean result = RiskHtmlUtil.downloadHtmlPage(getPluginActivity());
            if (result) {
                loadRiskPage(htmlFile);
            } else {
                Logger.error("Risk verify html page not found");
                ToastUtil.show(getContext(), R.string.gcsdk_risk_verify_no_html);
                // Dismisses after 1000 ms, so the toast appears before the dialog closes.
                new MainThreadHandler().postDelayed(this::dismiss, 1000);
            }
        }
    }

    private void requestVerify(String message) {
        final AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        // The checkCaptcha call sends event, the account token, the prompt payload and tel, and
        // the callbacks below handle its result.
        riskManager.checkCaptcha(event, accountInterface.getGameOrSdkOrUCToken(), message, tel, new ResultCallback() {
            @Override
            public void onFailure(Object o) {
                // Casts the failure payload to String and hands it to the String overload below.
                onFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                onCheckResult((RiskCaptchaCheckDto) o);
            }

            public void onCheckResult(RiskCaptchaCheckDto riskCaptchaCheckDto) {
                Map<String, String> map = new HashMap<>();
                map.put("code", riskCaptchaCheckDto.getCode());
                // The key is spelled "meg" as it stands, and this map is only sent to statistics.
                map.put("meg", riskCaptchaCheckDto.getMsg());
                map.put("status", String.valueOf(riskCaptchaCheckDto.getStatus()));
                StatHelper.statMapped(SdkUtil2.getApiPluginContext(),"10007","3000303","", map, false);
                // A result counts as success only when its code equals ResultDto.SUCCESS's code.
                if (riskCaptchaCheckDto.getCode().equals(ResultDto.SUCCESS.getCode())) {
                    // 延时关闭页面
                    new MainThreadHandler().postDelayed(() -> onSuccess(message), 1000);
                } else {
                    if (!TextUtils.isEmpty(riskCaptchaCheckDto.getMsg()))
                        ToastUtil.show(getPluginActivity(), riskCaptchaCheckDto.getMsg());
                    else
                        ToastUtil.show(getPluginActivity(), R.string.gcsdk_request_token_verify_failed);
                    // On a rejected check the dialog stays open, so the page remains on screen.
                    EventBusHelper.getInstance().post(new RiskResult(false, message));
                }
            }

            private void onSuccess(String message) {
                // Dismissing first also triggers onDismiss's "risk_window_close" post, before the
                // success result is posted.
                RiskFragment.this.dismiss();
                EventBusHelper.getInstance().post(new RiskResult(true, message));
            }

            public void onFailure(String error) {
                StatHelper.statSimple(SdkUtil2.getApiPluginContext(),"10007","3000304", TextUtils.isEmpty(error) ? "" : error, false);
                ToastUtil.show(getPluginActivity(), R.string.gcsdk_request_token_verify_failed);
                // Network or request failures post the same negative RiskResult as a rejected
                // check, with the original payload.
                EventBusHelper.getInstance().post(new RiskResult(false, message));
            }
        });
    }

    private void loadRiskPage(File htmlFile) {
        StringBuilder urlBuilder = new StringBuilder();
        final AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        // Query values are positional and appended as-is with no key names. Token "T" and event
        // "E" give "?T&E&" followed by CLIENT_PARAM, then "&" plus tel when tel is present.
        urlBuilder.append("file:///").append(htmlFile.getAbsolutePath()).append("?");
        urlBuilder.append(accountInterface.getGameOrSdkOrUCToken()).append("&");//-AUTH TOKEN
        urlBuilder.append(event).append("&");//-STAGE,事件编码
        urlBuilder.append(NetworkConfig.CLIENT_PARAM);
        if (!TextUtils.isEmpty(tel)) urlBuilder.append("&").append(tel);//-TEL
        this.webView.loadUrl(urlBuilder.toString());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
    private void configureWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        // Forces software rendering for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType( View.LAYER_TYPE_SOFTWARE, null);
        }

        // 打开js支持
        webSettings.setJavaScriptEnabled(true);
        // 大视图
        webSettings.setUseWideViewPort(false);
        // 禁止访问content URL
        webSettings.setAllowContentAccess(false);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        if (Build.VERSION.SDK_INT >= 11) {
            // Removes these three JavaScript interface names from the WebView.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // 支持访问File协议
        if (Build.VERSION.SDK_INT >= 3) {
            webSettings.setAllowFileAccess(true);
        }
        // 作用：禁止在webview 通过file URL 执行JS
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 开启DOM storage API
        if (Build.VERSION.SDK_INT >= 7) {
            webSettings.setDomStorageEnabled(true);
        }

        // 一些重置工作
        webView.setWebViewClient(null);
        // resumeTimers resumes JavaScript timers for every WebView in the process.
        webView.resumeTimers();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is assigned in createContentView, so this assumes the view was created.
        webView.destroy();
    }
    /**
     * 风控H5结果
     */
    public static class RiskResult {
        /**
         * true when the server code matched success. message carries the page's prompt payload,
         * not the server message.
         */
        public boolean success;
        public String message;

        public RiskResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }
}
