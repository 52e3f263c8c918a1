package com.nearme.gamecenter.sdk.operation.buoy;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view that shows as its own window over the game, placed by the x and y of its params from the
 * screen's top left.
 */
public class BuoyBaseView extends FrameLayout {

	protected LayoutInflater mLayoutInflater;
	protected WindowManager mWindowManager;
	protected WindowManager.LayoutParams mParams;
	protected boolean isShow;

	public BuoyBaseView(Context context, WindowManager windowManager, WindowManager.LayoutParams params) {
		super(context);
		mLayoutInflater = LayoutInflater.from(context);
		mWindowManager = windowManager;
		mParams = params;
		mParams.gravity = Gravity.TOP | Gravity.LEFT;
	}

	public void show() {
		if (!isShow) {
			mWindowManager.addView(this, mParams);
			isShow = true;
		}
	}

	public void hide() {
		if (isShow) {
			mWindowManager.removeView(this);
			isShow = false;
		}
	}

	/**
	 * The width of what the view shows (its first child), 0 before it is laid out.
	 */
	public int getContentWidth() {
		return getChildCount() > 0 ? getChildAt(0).getWidth() : getWidth();
	}
}
