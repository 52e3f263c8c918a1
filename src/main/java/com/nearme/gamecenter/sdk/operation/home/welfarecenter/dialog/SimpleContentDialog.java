/*
 * Shows a titled dialog with a message and a confirm button that only dismisses it. parseArguments
 * ignores the bundle and sets title style 1 with the voucher-scope title from resources.
 * setMessage has to be called before initView runs, or the layout's default text stays. onStart
 * forces a wrap-content height and hides the inherited close button.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.operation.R;

public class SimpleContentDialog extends AbstractDialogFragment {

    private String message;

    private TextView messageText;

    private TextView confirmButton;

    @Override
    protected void parseArguments(Bundle bundle) {
        super.titleStyle = 1;
        // Goes through getPluginActivity, so the title comes from the plugin's resources.
        super.title = getPluginActivity().getString(R.string.gcsdk_voucher_enable_scope);
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.gcsdk_simple_content_dialog, parent, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the root has no layout params, full width is used; either way the height becomes
        // WRAP_CONTENT.
        ViewGroup.LayoutParams params = this.getView () .getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getView ().setLayoutParams(params);
        closeButton.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        messageText = (TextView) view.findViewById(R.id.gcsdk_simple_content_msg);
        confirmButton = (TextView) view.findViewById(R.id.gcsdk_simple_confirm_btn);
        // A null or empty message keeps the text from the layout.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
        confirmButton.setOnClickListener(view1 -> onConfirmClick(view1));
    }

    private void onConfirmClick(View view) {
        dismiss();
    }

    /**
     * Takes effect only if called before initView reads the field.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    protected void onFragmentStart() {

    }

    @Override
    protected void onReleaseViews() {

    }

    @Override
    protected void onReleaseResources() {

    }

}
