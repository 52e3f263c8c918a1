/*
 * Shows a two-button popup whose title, HTML body and button labels come from a PopupContent2
 * stored through newInstance or setData. initView binds the layout's views and hides the inherited
 * title area, and onFragmentStart fills those views from the stored data. Each button click
 * dismisses the dialog first and then reports to the optional ButtonClickListener: the left button
 * as confirm, the right button as cancel.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.model.PopupContent2;

/**
 *  带文本的弹窗
 */
public class TextPopupDialog extends AbstractDialogFragment implements View.OnClickListener {

    /**
     * The layout's own title view is used because initView hides the base class titleArea.
     */
    private TextView titleText2;
    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;
    private PopupContent2 data;
    private ButtonClickListener listener;

    /**
     * The data is kept only in a field, not in the arguments Bundle, so a fragment rebuilt by the
     * system starts with null data and onFragmentStart dismisses it.
     */
    public static TextPopupDialog newInstance(Context context, PopupContent2 data) {
        TextPopupDialog textPopupDialog = new TextPopupDialog();
        textPopupDialog.setData(data);
        return textPopupDialog;
    }

    @Override
    protected void parseArguments(Bundle args) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gcsdk_text_dialog, container, false);
    }

    @Override
    protected void initView(View v) {
        titleArea.setVisibility(View.GONE);
        titleText2 = v.findViewById(R.id.gcsdk_dialog_title_tv);
        contentText = v.findViewById(R.id.gcsdk_text_content_tv);
        leftButton = v.findViewById(R.id.gcsdk_base_new_style_dialog_column_left_btn);
        rightButton = v.findViewById(R.id.gcsdk_base_new_style_dialog_column_right_btn);
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void onFragmentStart() {
        // data must be set before the fragment starts, or the dialog is dismissed. The content text
        // is parsed as HTML markup; the title and button texts are set as plain text.
        if (data == null) {
            dismiss();
            return;
        }
        contentText.setText(Html.fromHtml(data.b()));
        titleText2.setText(data.a());
        leftButton.setText(data.c());
        rightButton.setText(data.d());
    }

    @Override
    protected void onReleaseViews() {

    }

    @Override
    protected void onReleaseResources() {

    }


    @Override
    public void onClick(View v) {
        // click in case of confirm
        if (v.getId() == R.id.gcsdk_base_new_style_dialog_column_left_btn) {
            // dismiss is requested before the callback runs, so the listener is called while the
            // dialog is already closing.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (v.getId() == R.id.gcsdk_base_new_style_dialog_column_right_btn) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    /**
     * Returns this so it can be chained after newInstance; if no listener is set, a click only
     * dismisses the dialog.
     */
    public TextPopupDialog setListener(ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }
    public void setData(PopupContent2 content) {
        this.data = content;
    }


    public interface ButtonClickListener {
        void onConfirm();

        void onCancel();
    }

}
