/*
 * Builds a dialog from the award layout and keeps three of its views, so callers can fill in the
 * title and the prize text and choose what the button does once the dialog exists.
 */
package com.nearme.gamecenter.sdk.framework.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.framework.R;

/**
 * The award a welfare gave: a title, what was won, and a button.
 */
public class AwardDialog extends BaseDialog {
	private final TextView titleText;
	private final TextView contentText;
	private final View button;

	public AwardDialog(Context context) {
		super(context);
		// Inflated with no parent, so setContent makes it the whole body and then wraps and
		// centres the window around it.
		View view = LayoutInflater.from(context).inflate(R.layout.gcsdk_award_dialog, null);
		titleText = view.findViewById(R.id.gcsdk_award_title);
		contentText = view.findViewById(R.id.gcsdk_award_content);
		button = view.findViewById(R.id.gcsdk_award_button);
		setContent(view);
	}

	public void setTitleText(String title) {
		titleText.setText(title);
	}

	/** What was won. */
	protected void setContentText(CharSequence content) {
		contentText.setText(content);
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}
}
