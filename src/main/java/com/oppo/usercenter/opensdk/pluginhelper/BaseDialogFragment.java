package com.oppo.usercenter.opensdk.pluginhelper;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import com.oppo.usercenter.opensdk.R;
import com.oppo.usercenter.opensdk.adapter.UCDialogFragmentAdapter;

/**
 * Base for the SDK's dialogs reached through activityAdapter: they inflate with the plug-in's
 * inflater, take the SDK's dialog background, and hear a cancel (back or outside touch).
 */
public class BaseDialogFragment extends UCDialogFragmentAdapter {

    protected LayoutInflater getInflater() {
        return activityAdapter.getLayoutInflater();
    }

    protected Drawable getDialogBackground() {
        return getActivity().getResources().getDrawable(R.drawable.uc_dialog_bg);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onDialogCancel(dialog);
    }

    protected void onDialogCancel(DialogInterface dialog) {
    }
}
