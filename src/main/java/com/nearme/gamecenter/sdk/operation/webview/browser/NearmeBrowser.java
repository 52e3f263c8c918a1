/*
 * A WebView that applies shared setup when built, consumes every long press, renders in a software
 * layer, ignores loads once destroyed, and can cap its measured height. The destroyed flag makes
 * destroy() run once and makes later loadUrl calls do nothing. maxHeight holds the cap in pixels,
 * set from dp by setMaxHeight, and onMeasure applies it.
 */
package com.nearme.gamecenter.sdk.operation.webview.browser;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.operation.webview.request.NearmeGameClient;
import com.nearme.gamecenter.sdk.operation.webview.util.WebViewHelper2;

public class NearmeBrowser extends WebView {
	private boolean destroyed;
	/**
	 * Height cap in pixels; -1 means no cap, because onMeasure only clamps when the value is above
	 * -1.
	 */
	private int maxHeight;

	/**
	 * One shared listener that returns true for every long click, so the event is consumed and no
	 * default long-press handling follows.
	 */
	private static final View.OnLongClickListener LONG_CLICK_BLOCKER = new View.OnLongClickListener() {
		public boolean onLongClick(View view) {
			return true;
		}
	};

	public NearmeBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		destroyed = false;
		maxHeight = -1;
		init();
	}

	public NearmeBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		destroyed = false;
		maxHeight = -1;
		init();
	}

	public NearmeBrowser(Context context) {
		super(context);
		destroyed = false;
		maxHeight = -1;
		init();
	}

	/**
	 * With initialize false, none of the init() setup is applied until the caller invokes init()
	 * itself.
	 */
	public NearmeBrowser(Context context, boolean initialize) {
		super(context);
		destroyed = false;
		maxHeight = -1;
		if (initialize) {
			init();
		}
	}

	public void init() {
		WebViewHelper2.setupWebView(this);
		setSoundEffectsEnabled(false);
		if (Build.VERSION.SDK_INT >= 11) {
			// removeJavascriptInterface exists from API 11, hence the version check; it drops any
			// interface registered under this name.
			removeJavascriptInterface("searchBoxJavaBridge_");
		}
		setLongClickable(false);
		setOnLongClickListener(LONG_CLICK_BLOCKER);
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Can be called more than once: only the first call stops loading and destroys the underlying
	 * WebView.
	 */
	public void destroy() {
		if (!destroyed) {
			destroyed = true;
			super.stopLoading();
			super.destroy();
		}
	}

	public void doDestroy() {
		destroy();
		NearmeGameClient.setIntercept(false);
	}

	/**
	 * Null URLs and calls after destroy are dropped, and an exception from WebView is logged
	 * instead of thrown.
	 */
	public void loadUrl(String url) {
		if ((destroyed) || (url == null)) {
			return;
		}
		try {
			super.loadUrl(url);
			return;
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Example: with maxHeight 300 px and a measured height of 450, the view measures 300 at the
	 * same width; a 200 px result is left as is.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if ((maxHeight > -1) && (getMeasuredHeight() > maxHeight)) {
			setMeasuredDimension(getMeasuredWidth(), maxHeight);
		}
	}

	/**
	 * Converts dp to pixels when called and only stores the result, so it shows on the next
	 * measure pass.
	 */
	public void setMaxHeight(float dp) {
		maxHeight = DensityUtil.dip2px(getContext(), dp);
	}
}
