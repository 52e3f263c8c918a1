package com.nearme.gamecenter.sdk.framework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the SDK's own dialogs: no system title (the layouts bring their own) and a clear window
 * background, so only the layout's own card shows.
 */
public class BaseDialog extends Dialog {
	/** The context the dialog was created with, usually the SDK Activity that shows it. */
	protected Context context;

	public BaseDialog(Context context) {
		super(context);
		this.context = context;
		initWindow();
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initWindow();
	}

	private void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	/**
	 * Shows view as the dialog's whole body; null empties the body. The window is laid out again
	 * afterwards.
	 */
	public void setContent(View view) {
		if (view != null) {
			setContentView(view);
		} else {
			ViewGroup body = findViewById(android.R.id.content);
			if (body != null) {
				body.removeAllViews();
			}
		}
		layoutContent();
	}

	/**
	 * Wraps the window around its body again and centres it, e.g. after the body changed size.
	 */
	public void layoutContent() {
		Window window = getWindow();
		if (window == null) {
			return;
		}
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		window.getDecorView().requestLayout();
	}
}
