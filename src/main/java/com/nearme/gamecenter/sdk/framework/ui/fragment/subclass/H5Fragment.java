/*
 * Hosts a WebView in a dialog fragment that loads the "url" argument and links its pages to a
 * JsBridge and to the asset script "__ISCbridge.js". onCreate reads that script into bridgeScript
 * before any view exists, createContentView builds and wires the WebView, and initView then loads
 * the URL. The WebViewClient hands non-http(s) links to ServiceLocator.openUrl, serves
 * bridge-script requests from assets for https hosts under a DOMAINS entry, and injects
 * bridgeScript into such pages as each one starts. File-input picks go through
 * startActivityForResult to onActivityResult and into the held filePathCallback, and the back key
 * walks the WebView history before tearing the view down and dismissing.
 */
package com.nearme.gamecenter.sdk.framework.ui.fragment.subclass;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.R;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.WebUtil;
import com.nearme.gamecenter.sdk.framework.webview.common.BridgeCallback;
import com.nearme.gamecenter.sdk.framework.webview.common.JsBridge;
import com.nearme.gamecenter.sdk.framework.webview.common.config.DomainWhitelist;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

/**
 * Passed to bridge.bind as the BridgeCallback, so the bridge can call back into this fragment.
 */
public class H5Fragment extends AbstractDialogFragment implements BridgeCallback {

  private static final String TAG = "H5Fragment";

  private WebView webView;
  /**
   * Read from the "url" argument in onCreate and first loaded in initView, after createContentView
   * has set up the WebView.
   */
  private String url;
  private JsBridge bridge;

  private static final String HTTP_SCHEME = "http";
  private static final String HTTPS_SCHEME = "https";

  //处理html的input标签
  private ValueCallback<Uri[]> filePathCallback;
  private static final int FILE_CHOOSER_REQUEST_CODE = 1001;

  private static final String BRIDGE_SCRIPT_REGEX = "http(s?)://(.*)/__ISCbridge.js";
  /**
   * Stays empty if the asset cannot be read, in which case onPageStarted injects a bare
   * "javascript:" URL.
   */
  private String bridgeScript = "";

  @Override
  protected void parseArguments(Bundle arguments) {

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bridge = new JsBridge();
    // Throws NullPointerException if the fragment was created without an arguments Bundle.
    url = getArguments().getString("url");
    // Runs in onCreate because it needs getContext(), which is available once the fragment is
    // attached.
    loadBridgeScript();
  }

  @Override
  public void onResume() {
    super.onResume();
    // On every resume this runs the page's window.resume function, if the page defines one.
    WebUtil.loadJavascript("javascript:if(window.resume){resume()}", webView);
  }

  @Override
  protected void onFragmentStart() {

  }

  protected void applyTitleStyle() {

  }

  @Override
  protected void onReleaseViews() {

  }

  public void onReleaseResources() {

  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflates with the plugin activity's context when there is one, otherwise with the host
    // activity.
    LayoutInflater inflater1 = LayoutInflater.from(
        (getPluginActivity() == null) ? getActivity() : getPluginActivity());
    contentView = inflater1.inflate(R.layout.gcsdk_framework_fragment_help_yourself_frag,
        container, false);
    webView = new WebView(getActivity());
    // -1 is MATCH_PARENT for both width and height.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
    webView.setMinimumHeight(DensityUtil.dip2px(getActivity(), 800.0F));
    // A text zoom of 100 keeps page text at 100% whatever the system font scale is.
    webView.getSettings().setTextZoom(100);
    ((ViewGroup) contentView).addView(webView, params);
    //配置webView
    configureWebView(webView);
    /**
     * 监听器
     */
    setupListeners();
    //注册JS桥
    bridge.bind(webView, this);
    //文件选择
    setupWebChromeClient();
    //js加载
    setupWebViewClient();
    // All listeners, the bridge and both clients are attached here, before initView calls loadUrl.
    return contentView;
  }

  private void setupWebChromeClient() {
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
          WebChromeClient.FileChooserParams fileChooserParams) {
        Logger.info(TAG, "onShowFileChooser");
        // Kept until onActivityResult. Returning true tells the WebView the app is handling the
        // chooser, even when starting the activity fails.
        H5Fragment.this.filePathCallback = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent fileChooser = Intent.createChooser(i, "");
        try {
          startActivityForResult(fileChooser, FILE_CHOOSER_REQUEST_CODE);
        } catch (Exception e) {
          Logger.error(TAG, e);
        }
        return true;
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        //接收网页标题
        super.onReceivedTitle(view, title);
        // title and titleText are inherited fields, so the dialog title follows the page's title.
        H5Fragment.this.title = title;
        H5Fragment.this.titleText.setText(title);
      }
    });
  }

  private void setupWebViewClient() {
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView webView,
          WebResourceRequest webResourceRequest) {
        //加载新的url
        try {
          String scheme = webResourceRequest.getUrl().getScheme();
          // For example "tel:123" goes to openUrl and returns true, while an http or https link
          // falls through to super and the WebView loads it. A null scheme also goes to openUrl.
          // Any exception is logged and falls through to super.
          if (!(HTTP_SCHEME.equals(scheme) || HTTPS_SCHEME.equals(scheme))) {
            // 非http(s)链接交由外部处理
            ServiceLocator.openUrl(getContext(), webResourceRequest.getUrl().toString());
            return true;
          }
        } catch (Exception e) {
          Logger.error(TAG, e);
        }
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view,
          WebResourceRequest webResourceRequest) {
        // 白名单域名下的JS桥脚本请求用本地资源响应
        if (Pattern.matches(BRIDGE_SCRIPT_REGEX,
            webResourceRequest.getUrl().toString()) && isAllowedUrl(
            webResourceRequest.getUrl().toString())) {
          try {
            // The asset stream is served as UTF-8 JavaScript in place of the network copy. On
            // IOException the request falls through to the normal network load.
            WebResourceResponse response = new WebResourceResponse("text/javascript", "utf-8",
                getContext().getAssets()
                    .open("__ISCbridge.js"));
            response.setStatusCodeAndReasonPhrase(280, "Native Response");
            return response;
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        return super.shouldInterceptRequest(view, webResourceRequest);
      }

      @Override
      public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // URL中stb参数为0时隐藏标题栏
        H5Fragment.this.titleArea
            .setVisibility(isParamZero(url, "stb") ? View.GONE : View.VISIBLE);
        // Runs on each page start for allowed hosts, so every navigation gets the script again.
        if (isAllowedUrl(url)) {
          H5Fragment.this.webView.loadUrl("javascript:" + H5Fragment.this.bridgeScript);
        }
      }
    });
  }

  private void setupListeners() {

    // initTitleArea always returns true, which consumes the long press so the WebView's own
    // long-press handling does not run.
    webView.setOnLongClickListener(v -> initTitleArea(v));

    //注册下载监听器
    webView.setDownloadListener((url, userAgent, contentDisposition, mimetype,
          count) -> handleDownload(url, userAgent, contentDisposition, mimetype,
              count));

    // 设置返回监听(处理h5返回键逻辑)
    webView.setOnKeyListener((view, keyCode, event) -> handleKeyEvent(view, keyCode, event));
  }

  /**
   * 处理下载
   */
  private void handleDownload(final String url, final String userAgent,
      final String contentDisposition,
      final String mimetype, final long count) {

    Uri uri = Uri.parse(url);
    // The download URL is opened as an ACTION_VIEW intent. When no app can handle it, the
    // exception is logged and nothing else happens.
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try {
      getActivity().startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Logger.error(TAG, e);
    }
  }

  /**
   * 处理键盘事件
   */
  private boolean handleKeyEvent(View view, int keyCode, KeyEvent event) {

    // ACTION_UP is ignored, so each back press acts once, on ACTION_DOWN.
    if (event.getAction() == KeyEvent.ACTION_UP) {
      return false;
    }
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        Logger.debug("keycode back");

        // WebView 可以返回上一页
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
          // 没有页面可以返回了，关闭页面
          webView.destroy();
          ((ViewGroup) contentView).removeView(webView);
          // Nulling the field stops onDestroy from destroying the view a second time.
          webView = null;
          dismiss();
        }
        return true;
      default:
        return false;
    }
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.debug("onActivityResult " + requestCode + ", " + resultCode + ", " + data);
    Uri result = null;
    // A cancel or an empty result leaves result null, and WebView treats a null value as a
    // cancelled pick.
    if (Activity.RESULT_OK == resultCode && data != null && data.getData() != null) {
      result = data.getData();
    }
    if (filePathCallback != null) {
      filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (webView != null) {
      webView.destroy();
    }
    bridge.release();
    // Finishing the host activity here means that closing this fragment also ends its activity.
    getActivity().finish();
  }

  @Override
  public void close() {
    dismiss();
  }

  @Override
  public void showMessage(String message) {
    setTitle(message);
  }

  @Override
  public void hideProgress() {
    // Hides the whole title area, not just a progress indicator.
    titleArea.setVisibility(View.GONE);
  }

  private static boolean initTitleArea(View v) {
    return true;
  }

  @Override
  protected void initView(View v) {
    closeButton.setVisibility(View.GONE);
    backButton.setImageDrawable(
        getContext().getResources().getDrawable(R.drawable.gcsdk_base_black_back));
    titleText.setTextColor(Color.BLACK);
    titleArea.setBackgroundColor(Color.WHITE);
    WebUtil.initWebView(getPluginActivity(), webView);
    webView.loadUrl(url);
  }

  /**
   * 判断URL是否属于白名单域名，允许js桥提供调用
   */
  private boolean isAllowedUrl(String urlStr) {
    if (urlStr == null) {
      return false;
    }
    if (urlStr.startsWith("https://")) {
      URI uri;
      try {
        uri = new URI(urlStr);
      } catch (URISyntaxException e) {
        return false;
      }
      // The prefix check is case-sensitive. This re-checks the scheme that the URI parser
      // produced.
      if (!HTTPS_SCHEME.equalsIgnoreCase(uri.getScheme())) {
        return false;
      }

      String scheme = uri.getHost();
      if (scheme == null) {
        return false;
      }
      for (String item : DomainWhitelist.DOMAINS) {
        if (scheme.endsWith("." + item)) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  /**
   * 加载js脚本
   */
  private void loadBridgeScript() {
    // Reads the asset in 1024-byte chunks until read returns 0 or less. toString() then decodes
    // the bytes with the platform default charset.
    InputStream is;
    try {
      is = getContext().getAssets().open("__ISCbridge.js");
    } catch (IOException e) {
      e.printStackTrace();
      return;
    }

    // try-with-resources on the existing variable closes the asset stream, whether the read
    // succeeds or fails.
    try (is) {
      byte[] buffer = new byte[1024];
      int len;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      while ((len = is.read(buffer)) > 0) {
        baos.write(buffer, 0, len);
      }
      this.bridgeScript = baos.toString();
      Logger.debug(getActivity().toString());
      baos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * isParamZero 判断URL中参数key的值是不是0
   *
   * @param url URL
   * @param key 关键字
   * @return 返回值
   */
  public static boolean isParamZero(String url, String key) {
    // The parsed query is tried first, then a manual scan in which the last occurrence of the key
    // wins. For "h?stb=1&stb=0", getQueryParameter returns "1", but the scan ends on "stb=0" and
    // returns true. A bare "stb" with no value gives false.
    boolean isEqual = "0".equals(Uri.parse(url).getQueryParameter(key));
    if (isEqual == true) {
      return true;
    }
    // Only the text between the first and second "?" is scanned.
    String[] urlPart = url.split("\\?");
    if (urlPart.length > 1 && !TextUtils.isEmpty(urlPart[1])) {
      String[] paramPart = urlPart[1].split("&");
      for (String param : paramPart) {
        String[] p = param.split("=");
        if (p != null && p.length > 0 && key.equals(p[0])) {
          isEqual = p.length > 1 && "0".equals(p[1]);
        }
      }
    }
    return isEqual;
  }

  /**
   * Turns JavaScript and DOM storage on, and content access, file access and file-URL cross access
   * off.
   */
  private void configureWebView(WebView webView) {
    if (webView == null) {
      return;
    }
    WebSettings webSettings = webView.getSettings();

    // 打开js支持
    webSettings.setJavaScriptEnabled(true);
    // 大视图
    webSettings.setUseWideViewPort(false);
    // 禁止访问content URL
    webSettings.setAllowContentAccess(false);

    // 禁止访问File协议
    if (Build.VERSION.SDK_INT >= 3) {
      webSettings.setAllowFileAccess(false);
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

    // resumeTimers resumes JavaScript timers for every WebView in the process, not only this one.
    webView.resumeTimers();
  }
}
