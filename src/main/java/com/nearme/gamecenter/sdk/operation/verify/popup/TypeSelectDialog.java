package com.nearme.gamecenter.sdk.operation.verify.popup;

import android.view.View;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.ui.dialog.BaseDialog;
import com.nearme.gamecenter.sdk.operation.R;

/**
 * Lets a visitor choose how to verify: with the account's real-name information at one key, or
 * by typing the name and ID number.
 */
public class TypeSelectDialog extends BaseDialog {

    public TypeSelectDialog(BaseActivity activity, View.OnClickListener oneKey, View.OnClickListener input) {
        super(activity.getProxyActivity());
        setCancelable(false);
        setContentView(R.layout.gcsdk_real_name_two_button_layout);
        ((TextView) findViewById(R.id.gcsdk_real_name_dialog_message)).setText(R.string.gcsdk_real_name_popup_title);
        TextView first = findViewById(R.id.gcsdk_real_name_dialog_first);
        first.setText(R.string.gcsdk_real_name_type_one_key);
        first.setOnClickListener(oneKey);
        TextView second = findViewById(R.id.gcsdk_real_name_dialog_second);
        second.setText(R.string.gcsdk_real_name_type_input);
        second.setOnClickListener(input);
        TypeSelectDialogHolder.setDialog(this);
    }
}
