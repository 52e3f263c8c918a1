package com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.nearme.gamecenter.sdk.framework.R;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;

/**
 * A welfare dialog on a dark screen: no title area, its content over a dimmed, dark window.
 */
public abstract class DeepThemeDialogFragment extends AbstractDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_Gcsdk_Dialog_Custom);
    }

    @Override
    public void onStart() {
        super.onStart();
        titleArea.setVisibility(View.GONE);
        setWindowBackground(new ColorDrawable(0xB3000000));
    }
}
