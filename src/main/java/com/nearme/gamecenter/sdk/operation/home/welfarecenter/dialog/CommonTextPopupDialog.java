/*
 * Shows a title, body text and up to two buttons from a PopupContent, as a dialog that back
 * presses and outside taps cannot cancel. onFragmentStart dismisses straight away when there is no
 * content. Otherwise it fills each text view, hides any view whose text is empty, and hides the
 * divider unless both buttons have text. A left or right click dismisses first and then passes
 * that button's action string to the optional TextPopupListener. The close icon dismisses without
 * any callback.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.model.PopupContent;

/**
 * 文本弹窗
 */
public class CommonTextPopupDialog extends AbstractDialogFragment implements View.OnClickListener {
    /**
     * Set only through newInstance. onFragmentStart dismisses the dialog when it is missing.
     */
    private PopupContent popupContent;
    private TextPopupListener listener;

    private ImageView closeButton;
    private TextView titleView;
    private TextView contentTextView;
    private TextView leftButton;
    private TextView rightButton;
    private View dividerView;

    /**
     * The content is kept in a field rather than in the arguments, so it exists only on the
     * instance built here.
     */
    public static CommonTextPopupDialog newInstance(Context context,
                                                    PopupContent popupContent) {
        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_DIALOG_TITTLE_STYLE", 3);

        CommonTextPopupDialog fragment = new CommonTextPopupDialog();
        fragment.setPopupContent(popupContent);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gcsdk_common_text_dialog, container, false);
    }

    @Override
    protected void initView(View contentView) {
        // The content starts hidden, and setCancelable(false) stops back presses and outside taps
        // from closing the dialog.
        contentView.setVisibility(View.GONE);
        setCancelable(false);

        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        titleView = (TextView) contentView.findViewById(R.id.gcsdk_dialog_title_tv);
        contentTextView = (TextView) contentView.findViewById(R.id.gcsdk_text_content_tv);
        leftButton = (TextView)
                contentView.findViewById(R.id.gcsdk_base_new_style_dialog_column_left_btn);
        rightButton = (TextView)
                contentView.findViewById(R.id.gcsdk_base_new_style_dialog_column_right_btn);
        dividerView = contentView.findViewById(R.id.gcsdk_base_new_style_vertical_line);

        closeButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void onReleaseViews() {
    }

    @Override
    protected void onReleaseResources() {
    }

    @Override
    protected void onFragmentStart() {
        if (popupContent == null) {
            dismiss();
            return;
        }
        bindText(titleView, popupContent.getTitle());
        bindText(contentTextView, popupContent.getContent());
        bindText(leftButton, popupContent.getLeftText());
        bindText(rightButton, popupContent.getRightText());

        // For example, a left text of "OK" with an empty right text hides the right button in
        // bindText and removes the divider, leaving a single button.
        if (TextUtils.isEmpty(popupContent.getLeftText()) || TextUtils.isEmpty(popupContent.getRightText())) {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides the view. Otherwise the view is made visible again before its text
     * is set, so a view hidden on an earlier bind shows once more.
     */
    private void bindText(TextView textView, String content) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button dismisses before calling the listener, so the callback runs while the dialog
        // is already closing.
        if (v.getId() == R.id.gcsdk_base_new_style_dialog_column_left_btn) {
            dismiss();

            if (listener != null) {
                listener.onLeftClick(popupContent.getLeftAction());
            }
        } else if (v.getId() == R.id.gcsdk_base_new_style_dialog_column_right_btn) {
            dismiss();

            if (listener != null) {
                listener.onRightClick(popupContent.getRightAction());
            }
        } else if (v.getId() == R.id.iv_close) {
            // The close icon gives no listener callback, so the listener cannot tell a close from
            // a dialog that was never answered.
            dismiss();
        }
    }

    public CommonTextPopupDialog setListener(
            CommonTextPopupDialog.TextPopupListener listener) {
        this.listener = listener;
        return this;
    }

    private void setPopupContent(PopupContent popupContent) {
        this.popupContent = popupContent;
    }

    /**
     * Each callback gets the getLeftAction or getRightAction value of the content for the button
     * that was clicked.
     */
    public interface TextPopupListener {
        void onLeftClick(String content);
        void onRightClick(String content);
    }
}
