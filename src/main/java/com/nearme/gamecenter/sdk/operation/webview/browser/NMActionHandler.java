/*
 * Bridge object whose @JavascriptInterface methods let page script query and drive the native
 * side: checking whether an app is installed, reading login info and credit, copying text, showing
 * toasts, closing the host activity, launching apps and opening further pages. WebView calls
 * bridge methods on a background thread, so getPhotoChoice and openWebView post their work to a
 * Handler on the main looper, while the other methods run directly. Yes/no answers go back to
 * script as the strings "TRUE" and "FALSE".
 */
package com.nearme.gamecenter.sdk.operation.webview.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nearme.game.sdk.common.config.Constants;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.launcher.AppLauncher;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.framework.utils.UserInfoUtils;
import com.nearme.gamecenter.sdk.operation.notice.FullScreenWebviewActivity;
import com.nearme.gamecenter.sdk.operation.notice.OperaAdActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NMActionHandler {

    /**
     * Used for package lookups, toasts, the clipboard and starting activities; closePage only acts
     * when this is an Activity.
     */
    private Context mContext;
    /**
     * Receives the JSON messages built by getPhotoChoice; while it is null those requests are
     * dropped.
     */
    private ActionCallback mAction;
    private Handler mHander;
    /**
     * Key names of the JSON message that getPhotoChoice passes to mAction.
     */
    private static final String ACTION_NAME = "aciontName";
    private static final String ACTION_PARAMS = "params";
    private static final String ACTION_PHOTO_CHOICE = "photoChoice";

    private static final String M_FALSE = "FALSE";
    private static final String M_TRUE = "TRUE";

    /**
     * Keys and values read by callNativeApi; only the pair type "get_score" with api "tool"
     * produces a result.
     */
    private static final String NATIVE_KEY_API = "api";
    private static final String NATIVE_KEY_TYPE = "type";
    private static final String NATIVE_MTD_GETCREDIT = "get_score";
    private static final String NATIVE_MTD_GETVIPLEVEL = "getviplevel";

    private static final String NATIVE_API_VALUE_TOOL = "tool";

    private interface ActionCallback {
        void onAction(String msg);
    }

    public NMActionHandler(Context context) {
        mHander = new Handler(Looper.getMainLooper());
        mContext = context;
    }

    @JavascriptInterface
    public String isInstalled(String packagename) {

        // An app counts as installed when version info can be read; any lookup failure means
        // "FALSE".
        String ver[] = getGameVersionName(mContext, packagename);

        if (ver != null) {
            return M_TRUE;
        }
        return M_FALSE;
    }

    /**
     * Returns {versionName, versionCode as text}, or null for a null name or when getPackageInfo
     * throws, as it does for a package that is not installed.
     */
    private String[] getGameVersionName(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        String vname = null;
        int vcode = 0;
        try {
            info = pm.getPackageInfo(packageName, 0);
            vname = info.versionName;
            // For this one package the version code is divided by ten with integer division, so
            // 12345 becomes "1234"; other packages keep the raw code.
            if ("com.nearme.gamecenter".equals(packageName)) {
                vcode = info.versionCode / 10;
            } else {
                vcode = info.versionCode;
            }
        } catch (Exception e) {
            return null;
        }

        String[] ver = new String[2];
        ver[0] = vname;
        ver[1] = "" + vcode;
        return ver;
    }

    @JavascriptInterface
    public String getLoginInfo() {
        return UserInfoUtils.getLoginInfo(mContext);
    }

    @JavascriptInterface
    public void closePage() {
        Logger.debug("NMActionHandler", "closePage()");
        // With a non-Activity context there is nothing to finish, so the call does nothing.
        if (mContext instanceof Activity)
            ((Activity) mContext).finish();
    }

    @JavascriptInterface
    public void clipboardText(String text) {
        UserInfoUtils.copyToClipboard(text, mContext);
    }

    @JavascriptInterface
    public void makeToast(String text) {
        try {
            // Exceptions from showing the toast are swallowed, so a failure never travels back
            // into the page's script call.
            ToastUtil.show(mContext, text);
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void getPhotoChoice(final String param) {
        // Runs on the main thread and sends {"aciontName":"photoChoice","params":param} as a
        // string; JSON or callback errors are only logged.
        mHander.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAction != null) {
                        JSONObject dic = new JSONObject();
                        dic.put(ACTION_NAME, ACTION_PHOTO_CHOICE);
                        dic.put(ACTION_PARAMS, param);
                        mAction.onAction(dic.toString());
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            }
        });
    }

    @JavascriptInterface
    public void openGame(final String pkgname) {
        try {
            // Launch failures are logged and never reported to the page; both extra launcher
            // arguments are null.
            AppLauncher.launchApp(mContext, pkgname, null, null);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @JavascriptInterface
    public void openWebView(final String title, final String url, final String type) {
        mHander.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug("NMActionHandler", "openWebView():title = " + title + " url = " + url + " type = " + type);

                    // URLs containing "forum.php" open in FullScreenWebviewActivity and all others
                    // in OperaAdActivity, while type is only logged. A null url throws here and is
                    // caught and logged, so nothing opens.
                    if (url.indexOf("forum.php") != -1) {
                        jumpToFullWebviewActivity(title, url);
                    } else {
                        jumpToLittleWebViewAct(url, title);
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            }
        });
    }

    private void jumpToFullWebviewActivity(String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
        intent.setClass(mContext, FullScreenWebviewActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because mContext may not be an Activity, and Android
        // needs the flag to start an activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FullScreenWebviewActivity.EXTRA_TITLE, title);
        intent.putExtra(FullScreenWebviewActivity.EXTRA_URL, url);
        mContext.startActivity(intent);
    }

    private void jumpToLittleWebViewAct(String url, String title) {
        Intent intent_baoming = new Intent();
        intent_baoming.setClass(mContext, OperaAdActivity.class);
        intent_baoming.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
        intent_baoming.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置URL链接
        intent_baoming.putExtra("KEY_WEB_URL", url);
        intent_baoming.putExtra("KEY_WEB_TITLE", title);
        // Pages opened from script never show the bottom hint.
        intent_baoming.putExtra("KEY_WEB_SHOW_BOTTOM_HINT", false);
        mContext.startActivity(intent_baoming);
    }


    @JavascriptInterface
    public String callNativeApi(String param) {
        JSONObject jsonObject = null;
        try {
            // Malformed JSON is caught and yields null, and a missing key leaves its value null,
            // which matches no case. Example: {"api":"tool","type":"get_score"} returns the credit
            // as a string.
            jsonObject = new JSONObject(param);
            String api = null;
            String type = null;
            if (jsonObject.has(NATIVE_KEY_API)) {
                api = jsonObject.getString(NATIVE_KEY_API);
            }
            if (jsonObject.has(NATIVE_KEY_TYPE)) {
                type = jsonObject.getString(NATIVE_KEY_TYPE);
            }
            return getNativeMethod(api, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getNativeMethod(String api, String type) {
        // Both values must match exactly; TextUtils.equals makes a null value a plain mismatch
        // rather than an error.
        if (TextUtils.equals(type, NATIVE_MTD_GETCREDIT)) {
            if (TextUtils.equals(api, NATIVE_API_VALUE_TOOL)) {
                return getCreditScore();
            }
        }
        return null;
    }

    private String getCreditScore() {
        // Without an account service the score is the string "0" rather than null, so script
        // always gets a number-like answer on this path.
        AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
        if (accountInterface != null) {
            return String.valueOf(accountInterface.getCredit());
        } else {
            return "0";
        }
    }

    @JavascriptInterface
    public void setAction(ActionCallback action) {
        mAction = action;
    }

    @JavascriptInterface
    public int getSdkJarVersion() {
        return Constants.SDK_JAR_VERSION;
    }
}
