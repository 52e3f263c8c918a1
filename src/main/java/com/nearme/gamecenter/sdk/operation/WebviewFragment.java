/*
 * Shows a web page in a fragment that runs either as an ordinary page or, when the "auto_show"
 * argument is set, as a dialog-style pop-up. onCreateView first reads every setting in
 * parseArguments, then initViews builds the title area, jump button and WebView, and only then
 * does loadPageUrl start loading; each step fills fields the next one reads. "auto_show" decides
 * the background, the title layout, the no-more-show checkbox, and whether closing finishes the
 * whole activity or just goes back. Pages reach Java through two JavaScript bridges. Opens and
 * closes of a URL containing UrlConfig.adPageUrl are reported to StatHelper.
 */
package com.nearme.gamecenter.sdk.operation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.callback.JumpCallback;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.launcher.AppLauncher;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.ui.fragment.AutoShowFragment;
import com.nearme.gamecenter.sdk.framework.ui.widget.LoadingView;
import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.operation.notice.OperaAdActivity;
import com.nearme.gamecenter.sdk.operation.webview.browser.NMActionHandler;
import com.nearme.gamecenter.sdk.operation.webview.browser.NMChromeClient;
import com.nearme.gamecenter.sdk.operation.webview.browser.NMWebViewClient;
import com.nearme.gamecenter.sdk.operation.webview.browser.NearmeBrowser;
import com.nearme.gamecenter.sdk.operation.webview.util.ThreadUtil;

import java.io.File;
import java.util.Date;

public class WebviewFragment extends AutoShowFragment {
    /**
     * title, url and jumpUrl come from the arguments. url is rewritten to a local file page when
     * it does not start with http.
     */
    private String title, url, jumpUrl;
    private boolean showBackImage;
    private NearmeBrowser webView;
    private NMWebViewClient webViewClient;
    private NMChromeClient chromeClient;//chrome client
    private NMActionHandler actionHandler;
    private UserActionHandler userActionHandler;
    private boolean hideTitle;
    private ImageView noTitleCloseImage;
    private TextView jumpButton;
    private View gradualView;
    /**
     * jumpType and jumpId default to 0 when absent. jumpId is sent as the stat value when the jump
     * button is clicked.
     */
    private int jumpType;
    private boolean showBottomHint;
    private LoadingView loadingView;
    private long jumpId;
    /**
     * Set from KEY_WEB_FULL_SCREEN in onCreate. It stretches the root view to match its parent and
     * switches off the custom fragment animator.
     */
    private boolean fullScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            fullScreen = getArguments().getBoolean("KEY_WEB_FULL_SCREEN");
        }
        // Auto-shown and full-screen pages skip the custom animator, because onCreateAnimator
        // checks mShowAnim.
        if (null != getArguments() && (getArguments().getBoolean("auto_show") || fullScreen)) {
            mShowAnim = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = _getLayoutInflater().inflate(R.layout.gcsdk_web_layout, container, false);
        parseArguments();
        initViews(view);
        loadPageUrl();
        // An ad-page open is counted once per view creation. Both url and UrlConfig.adPageUrl must
        // be non-empty before the substring test runs.
        if (!TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(UrlConfig.adPageUrl) && url.contains(UrlConfig.adPageUrl)) {
            StatHelper.statSimple(getActivity(),
                    "100165", "8013", null, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dialog mode gets its background from setUpDialogBackground; page mode paints an opaque
        // white background.
        if (getArguments().getBoolean("auto_show")) {
            setUpDialogBackground(view);
        } else {
            view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        if (fullScreen) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Returns the default animator when animation is off or no activity is attached. Otherwise
        // it loads the base module's in or out animator, depending on enter.
        if (!mShowAnim) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }

        if (mActivity == null) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        } else {
            int in = com.nearme.gamecenter.sdk.base.R.animator.gcsdk_fragment_in;
            int out = com.nearme.gamecenter.sdk.base.R.animator.gcsdk_fragment_out;
            return enter ? AnimatorInflater.loadAnimator(mActivity, in) : AnimatorInflater.loadAnimator(mActivity, out);
        }
    }

    private void parseArguments() {
        Bundle data = getArguments();
        if (null != data) {
            // The back image is shown unless the caller turns it off; hideTitle and the bottom
            // hint are off by default.
            showBackImage = data.getBoolean("KEY_WEB_SHOW_BACK_IMG", true);
            title = data.getString("KEY_WEB_TITLE");
            url = data.getString("KEY_WEB_URL");
            hideTitle = data.getBoolean("KEY_WEB_HIDE_TITLE", false);
            showBottomHint = data.getBoolean("KEY_WEB_SHOW_BOTTOM_HINT", false);
            if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                url = getLocalPageUrl() + "appId=" + SdkConfig.getAppId() + "&" + url;
                Logger.log("URL", "local url = " + url, new Object[0]);
            }
            jumpUrl = data.getString("KEY_WEB_BTN_JUMP_URL");
            jumpType = data.getInt("KEY_WEB_BTN_JUMP_TYPE");
            jumpId = data.getLong("KEY_WEB_BTN_JUMP_ID", 0);
        }
    }

    /**
     * Builds the address of the local index page, ending in "?" so callers can append query
     * parameters directly. If the activity's files directory cannot be read (an exception, or a
     * null or empty path), the path falls back to /data/data/<game package>/files.
     */
    public String getLocalPageUrl() {
        String path = null;
        try {
            File file = getActivity().getFilesDir();
            path = (null == file) ? null : file.getAbsolutePath();
        } catch (Exception e) {
            // 获取失败时使用默认路径
        }

        return "file://" + (TextUtils.isEmpty(path) ? ("/data/data/" + SdkConfig.getGamePackageName() + "/files") : path) + "/html/index.html?";
    }

    /**
     * Acts only in auto_show mode, and only once both the view and the WebView exist. When the
     * WebView has history, the back image is forced on so the user can step back; otherwise the
     * configured showBackImage applies.
     */
    public void refreshTitleArea(String url) {
        if (null == webView || null == getView() || null == getArguments() || !getArguments().getBoolean("auto_show")) {
            return;
        }

        if (!webView.canGoBack()) {
            initTitleArea(getView(), title, showBackImage, true);
        } else {
            initTitleArea(getView(), title, true, true);
        }
    }

    private void initViews(View view) {
        // noTitleCloseImage, and gradualView (found in initJumpButton), must be looked up before
        // initTitleArea and the ad-title check below use them.
        noTitleCloseImage = (ImageView) view.findViewById(R.id.no_title_close);
        initJumpButton(view);//跳转按钮相关
        if (null != getArguments() && getArguments().getBoolean("auto_show")) {
            initTitleArea(view, title, showBackImage, true);
        } else {
            initTitleArea(view, title, showBackImage, false);
        }
        // The WebView is assigned after initTitleArea. The back-button listener set there only
        // reads it on click and null-checks it first.
        webView = (NearmeBrowser) view.findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(false);
        webSettings.setAllowContentAccess(false);
        // 设置web的代理
        chromeClient = new NMChromeClient(mActivity, url);
        webView.setWebChromeClient(chromeClient);
        webViewClient = new NMWebViewClient(loadingView, mActivity, webView, this);
        webView.setWebViewClient(webViewClient);
        actionHandler = new NMActionHandler(mActivity);
        webView.addJavascriptInterface(actionHandler, "android");//前端使用window.android.*
        userActionHandler = new UserActionHandler();
        webView.addJavascriptInterface(userActionHandler, "user");//前端使用window.user.*
        // On back key-down, this walks web history and consumes the event. With no history, or on
        // key-up, returning false lets the host handle back normally.
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
        if (mActivity.getString(R.string.gcsdk_ad_title).equals(title)) {
            gradualView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the jump button together with its gradient overlay and drops its click handler, so a
     * hidden button cannot still fire a jump.
     */
    private void hideJumpButton() {
        jumpButton.setVisibility(View.GONE);
        gradualView.setVisibility(View.GONE);
        jumpButton.setOnClickListener(null);
    }

    private void initJumpButton(View view) {
        jumpButton = (TextView) view.findViewById(R.id.jump_btn);
        gradualView = view.findViewById(R.id.gcsdk_web_gradual);
        // The jump button is shown only when AppLauncher.canLaunchGcApp allows it or
        // DeviceUtil.isOversea is true, and a jumpUrl was given. Otherwise it is hidden, and a
        // toast appears when a jumpUrl existed but cannot be used.
        if (AppLauncher.canLaunchGcApp(mActivity) || DeviceUtil.isOversea()) {
            if (!TextUtils.isEmpty(jumpUrl)) {
                jumpButton.setVisibility(View.VISIBLE);

                JumpCallback callback = new JumpCallback() {
                    @Override
                    public void onJumpUnavailable() {
                        hideJumpButton();
                    }

                    @Override
                    public void onJumpClicked() {

                        StatHelper.statFull(getActivity(), "100156",
                                "5602", String.valueOf(jumpId), true, "", null, true);

                    }
                };
                // The callback passed here hides the button on onJumpUnavailable and records a
                // click stat carrying jumpId on onJumpClicked.
                jumpButton.setOnClickListener(new ExitGuideClickHandler(jumpType, jumpUrl, mActivity, "sdk_act", callback, 0L));
            } else {
                hideJumpButton();
            }
        } else {
            hideJumpButton();
            if (null != mActivity && !TextUtils.isEmpty(jumpUrl)) {
                ToastUtil.show(mActivity, R.string.gcsdk_can_not_jump_gc);
            }
        }

        CheckBox noMoreShowView = (CheckBox) view.findViewById(R.id.no_more_show);
        // The no-more-show checkbox appears only for auto-shown pop-ups that asked for the bottom
        // hint.
        if (showBottomHint && null != getArguments() && getArguments().getBoolean("auto_show")) {
            noMoreShowView.setVisibility(View.VISIBLE);
            noMoreShowView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking the box sets the flag and stores the current time in milliseconds;
                    // unchecking it removes the flag.
                    if (isChecked) {
                        PreferenceUtil.getInstance().setFlag("no_more_show_this_opera_ad");
                        PreferenceUtil.getInstance().putLong("no_more_show_this_opera_ad_time", new Date().getTime());
                    } else {
                        // Unchecking removes only the flag; the stored time key stays.
                        PreferenceUtil.getInstance().remove("no_more_show_this_opera_ad");
                    }
                }
            });
        } else {
            noMoreShowView.setVisibility(View.GONE);
        }
    }

    private void loadPageUrl() {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * With hideTitle, the whole title bar is replaced by a floating close button. Otherwise the
     * base title is built and the back and close buttons are rewired. Every close path reports
     * stat 8015 for ad pages before closing, and the back button first goes back in web history if
     * it can. When mActivity is null, no listeners are set.
     */
    @Override
    protected void initTitleArea(View view, String title, boolean showBackImage, boolean showInDialog) {
        if (hideTitle) {
            view.findViewById(R.id.title_area).setVisibility(View.GONE);
            noTitleCloseImage.setVisibility(View.VISIBLE);
            noTitleCloseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(url)
                            && !TextUtils.isEmpty(UrlConfig.adPageUrl) && url.contains(UrlConfig.adPageUrl)) {
                        StatHelper.statSimple(getActivity(),
                                "100165", "8015", null, false);
                    }
                    closeFragment();
                }
            });
        } else {
            super.initTitleArea(view, title, showBackImage, showInDialog);
            mBack = (ImageView) view.findViewById(R.id.back);
            mClose = (ImageView) view.findViewById(R.id.close);
            if (null != mActivity) {
                mClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(url)
                                && !TextUtils.isEmpty(UrlConfig.adPageUrl) && url.contains(UrlConfig.adPageUrl)) {
                            StatHelper.statSimple(getActivity(),
                                    "100165", "8015", null, false);
                        }
                        closeFragment();
                    }
                });
                mBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != webView && webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            if (!TextUtils.isEmpty(url)
                                    && !TextUtils.isEmpty(UrlConfig.adPageUrl) && url.contains(UrlConfig.adPageUrl)) {
                                StatHelper.statSimple(getActivity(),
                                        "100165", "8015", null, false);
                            }
                            closeFragment();
                        }
                    }
                });
            }
        }
    }

    /**
     * In auto_show mode this finishes the hosting activity; otherwise onBackPressed behaves like
     * the back key, popping this fragment or leaving.
     */
    private void closeFragment() {
        if (null != getArguments() && getArguments().getBoolean("auto_show")) {
            mActivity.finish();
        } else {
            mActivity.onBackPressed();
        }
    }

    /**
     * 供前端通过window.user.*调用
     */
    public class UserActionHandler {
        public UserActionHandler() {
        }

        /**
         * JavaScript bridge calls arrive on a WebView background thread, so the view change is
         * posted to the UI thread.
         */
        @JavascriptInterface
        public void dismissProgressBar() {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                }
            };
            ThreadUtil.runOnUiThread(runnable);
        }

        @JavascriptInterface
        public void refreshPage() {
        }
    }

    /**
     * Null until onCreateView has run initViews.
     */
    public NMChromeClient getChromeClient() {
        return chromeClient;
    }

    @Override
    public void onDestroy() {
        // Releases the WebView, then finishes any still-running OperaAdActivity, so tearing down
        // this fragment also closes that activity.
        webView.destroy();
        BaseActivity activity = BaseActivity.getActivityByClazzName(OperaAdActivity.class.getName());
        if (null != activity && !activity.isFinishing()) {
            activity.finish();
        }
        super.onDestroy();
    }
}
