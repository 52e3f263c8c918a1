/*
 * Hosts the web page of a game operation notice in a WebviewFragment. launch packs the URL, title
 * and button settings into intent extras. onCreate reads them back, picks a layout from auto_show,
 * adds an imei query parameter to http URLs and passes the same values to the fragment under the
 * same keys. On destroy it asks the auto-show service to open the next operation, unless the
 * launcher passed isFinish as false.
 */
package com.nearme.gamecenter.sdk.operation.notice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;

import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AutoShowInterface;
import com.nearme.gamecenter.sdk.framework.interactive.FragManagerInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.launcher.IntentLauncher;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.WebviewFragment;
import com.nearme.gamecenter.sdk.operation.webview.browser.NMChromeClient;

/**
 * @Description : 游戏的独立运营界面（可显示下个运营入口）
 */
public class OperaAdActivity extends BaseActivity {

	/**
	 * These keys name both the intent extras written by launch and the fragment arguments in
	 * showWebFragment, so a renamed key must change in both places.
	 */
	public static final String KEY_OPERA_TITLE = "KEY_WEB_TITLE";
	public static final String KEY_OPERA_URL = "KEY_WEB_URL";
	private static final String KEY_OPERA_SHOW_BACK = "KEY_WEB_SHOW_BACK_IMG";
	private static final String KEY_OPERA_BTN_JUMP_TYPE = "KEY_WEB_BTN_JUMP_TYPE";
	private static final String KEY_OPERA_BTN_JUMP_URL = "KEY_WEB_BTN_JUMP_URL";
	private static final String KEY_OPERA_BTN_JUMP_ID = "KEY_WEB_BTN_JUMP_ID";
	private static final String KEY_OPERA_HIDE_TITLE = "KEY_WEB_HIDE_TITLE";
	private static final String KEY_OPERA_SHOW_BOTTOM_HINT = "KEY_WEB_SHOW_BOTTOM_HINT";
	private static final String KEY_OPERA_FULL_SCREEN = "KEY_WEB_FULL_SCREEN";

	private static final String PARAM_VALUE_NEXT_OPERATION = "value_permission_next_operation";

	private String title;
	private String url;
	private boolean showBackImage;
	private boolean showBottomHint;
	private boolean hideTitle;
	/**
	 * Defaults to true, so the next operation opens on destroy unless the intent says otherwise.
	 */
	private boolean nextOperation = true;
	private int btnJumpType;
	private String btnJumpUrl;
	private long btnJumpId;
	/**
	 * Selects the layout in onCreate and is passed on to the fragment; stays true unless the
	 * auto_show extra is false.
	 */
	private boolean autoShow = true;
	private boolean fullScreen = false;

	private final String imeiKey = "imei";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before the layout choice and before prepareUrl, since both
		// depend on them.
		readIntent();
		if(autoShow) {
			setContentView(R.layout.gcsdk_comm_layout);
		} else {
			setContentView(R.layout.gcsdk_comm_page_layout);
		}
		// Stretches the window to full width and height whichever layout was chosen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		prepareUrl();
		showWebFragment();
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra(KEY_OPERA_TITLE);
			url = intent.getStringExtra(KEY_OPERA_URL);
            hideTitle = intent.getBooleanExtra(KEY_OPERA_HIDE_TITLE, false);
            showBottomHint = intent.getBooleanExtra(KEY_OPERA_SHOW_BOTTOM_HINT, false);
			showBackImage = intent.getBooleanExtra(KEY_OPERA_SHOW_BACK, false);
			nextOperation = intent.getBooleanExtra(PARAM_VALUE_NEXT_OPERATION, true);
			btnJumpType = intent.getIntExtra(KEY_OPERA_BTN_JUMP_TYPE, 0);
			btnJumpUrl = intent.getStringExtra(KEY_OPERA_BTN_JUMP_URL);
			btnJumpId = intent.getLongExtra(KEY_OPERA_BTN_JUMP_ID, 0);
			autoShow = intent.getBooleanExtra("auto_show", true);
			fullScreen = intent.getBooleanExtra(KEY_OPERA_FULL_SCREEN, false);
			// A full-screen page also locks the portrait orientation; a failure there is logged
			// and the page still opens.
			if (intent.getBooleanExtra(KEY_OPERA_FULL_SCREEN, false)) {
				try {
					mAnimActionControl = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		}
	}

	private void prepareUrl() {
		if (getIntent() != null) {
			// With no URL the activity finishes.
			if (TextUtils.isEmpty(url)) {
				finish();
			} else {
				// Matches both http and https. imei is appended only when absent; for example, a
				// URL whose query is a=1 becomes a=1&imei= followed by SdkConfig.imei, and a URL
				// that already has imei is left alone. Other schemes pass through unchanged.
				if (url.startsWith("http")) {
					Uri uri = Uri.parse(url);
					Builder builder = uri.buildUpon();
					if (uri.getQueryParameter(imeiKey) == null) {
						builder.appendQueryParameter(imeiKey, SdkConfig.imei);
					}
					url = builder.toString();
				}
				Logger.log("URL", url);
			}
		} else {
			finish();
		}
	}

	private void showWebFragment() {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_OPERA_TITLE, title);
		bundle.putString(KEY_OPERA_URL, url);
		bundle.putBoolean(KEY_OPERA_SHOW_BACK, showBackImage);
		bundle.putBoolean(KEY_OPERA_HIDE_TITLE, hideTitle);
        bundle.putBoolean(KEY_OPERA_SHOW_BOTTOM_HINT, showBottomHint);
		bundle.putInt(KEY_OPERA_BTN_JUMP_TYPE, btnJumpType);
		bundle.putString(KEY_OPERA_BTN_JUMP_URL, btnJumpUrl);
		bundle.putLong(KEY_OPERA_BTN_JUMP_ID, btnJumpId);
		bundle.putBoolean("auto_show", autoShow);
		bundle.putBoolean(KEY_OPERA_FULL_SCREEN, fullScreen);
		// Without the fragment manager service no page is added.
		FragManagerInterface fragManager = ServiceLocator.getService(FragManagerInterface.class);
		if (fragManager != null) {
			fragManager.addFragment(getFragmentManager(), WebviewFragment.class, true, bundle);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with request code 16, a cancel too, are passed to the web fragment's chrome
		// client, so the page's file input is always answered. A missing fragment or any other
		// exception is silently ignored.
		if (16 == requestCode) {
			try {
				// The fragment is looked up by the tag it was added with: its class name.
				WebviewFragment fragment = (WebviewFragment) getFragmentManager()
						.findFragmentByTag(WebviewFragment.class.getName());
				NMChromeClient chromeClient = fragment.getChromeClient();
				if (chromeClient != null) {
					chromeClient.notifyFileResult(data, resultCode);
				}
			} catch (Exception e) {
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


    @Override
    protected void onDestroy() {
    	super.onDestroy();

        AutoShowInterface showInterface = ServiceLocator.getService(AutoShowInterface.class);
        // Runs after super.onDestroy; skipped when the service is absent or the launcher passed
        // isFinish as false.
        if (showInterface != null && nextOperation) {
        	showInterface.showNextOperation(this);
        }
    }
    
    /**
     * @Description : 跳转界面和传值
     * @param context
     * @param url
     * @param title
     * @param hideTitle
     * @param jumpUrl
     * @param jumpType
     * @param wId
     * @param isImgNotice 是否显示底部提示
     * @param isFinish 是否弹出下一个运营活动界面  true 弹出下个运营 false 不弹出
     * @param autoShow 是否自动显示
     */
    
    public static void launch(Context context, String url, String title,
			boolean hideTitle, String jumpUrl, int jumpType, long wId, boolean isImgNotice, boolean isFinish, boolean autoShow) {
    	// Same as the full overload, with fullScreen false.
    	launch(context,url,title,hideTitle,jumpUrl,jumpType,wId,isImgNotice,isFinish,autoShow,false);
    }
			
	/**
	 * @Description : 跳转界面和传值
	 * @param context
	 * @param url
	 * @param title
	 * @param hideTitle
	 * @param jumpUrl
	 * @param jumpType
	 * @param wId
	 * @param isImgNotice
	 *            是否显示底部提示
	 * @param isFinish
	 *            是否弹出下一个运营活动界面 true 弹出下个运营 false 不弹出
	 * @param fullScreen
	 *            网页全屏
	 */
	public static void launch(Context context, String url, String title,
			boolean hideTitle, String jumpUrl, int jumpType, long wId, boolean isImgNotice, boolean isFinish, boolean autoShow, boolean fullScreen) {
		Intent intent = new Intent();
        intent.setClass(context, OperaAdActivity.class);
        intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_OPERA_URL, url);
        intent.putExtra(KEY_OPERA_TITLE, title);
        intent.putExtra(KEY_OPERA_HIDE_TITLE, hideTitle);
        intent.putExtra(KEY_OPERA_SHOW_BOTTOM_HINT, isImgNotice);
        // The back image is always requested; isFinish below becomes the next-operation flag that
        // onDestroy reads.
        intent.putExtra(KEY_OPERA_SHOW_BACK,true);
        intent.putExtra(KEY_OPERA_BTN_JUMP_TYPE, jumpType);
        intent.putExtra(KEY_OPERA_BTN_JUMP_URL, jumpUrl);
        intent.putExtra(KEY_OPERA_BTN_JUMP_ID, wId);
        intent.putExtra(PARAM_VALUE_NEXT_OPERATION, isFinish);
        intent.putExtra("auto_show", autoShow);
        intent.putExtra(KEY_OPERA_FULL_SCREEN, fullScreen);
        IntentLauncher.startActivity(context, intent);
    }
}
