/*
 * Asks whether to upgrade the plug-in. The caller builds the dialog with newInstance and chains
 * setOnUpgradeClickListener. The confirm button then runs that listener, and the cancel button
 * only dismisses.
 */
package com.nearme.gamecenter.sdk.operation.home.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.operation.R;

/**
 * Asks whether to upgrade the plug-in now: "upgrade" runs the listener, "later" closes the dialog.
 */
public class UpdateAlertDialog extends AbstractDialogFragment {
    /**
     * May stay null. The confirm button then does nothing and the dialog stays open, since only
     * the listener decides what follows a confirm.
     */
    private View.OnClickListener upgradeClickListener;

    public static UpdateAlertDialog newInstance() {
        return new UpdateAlertDialog();
    }

    /**
     * Returns this so the call can be chained onto newInstance; a later call replaces the earlier
     * listener.
     */
    public UpdateAlertDialog setOnUpgradeClickListener(View.OnClickListener listener) {
        upgradeClickListener = listener;
        return this;
    }

    @Override
    protected void parseArguments(Bundle extra) {
        titleStyle = TITLE_STYLE_CENTERED;
        // getContext() is read here, so this step needs the fragment to be attached to its host.
        title = getContext().getString(R.string.gcsdk_plugin_upgrade_title);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gcsdk_update_alert_dialog, container, false);
    }

    @Override
    protected void initView(View contentView) {
        // The confirm button does not dismiss by itself; closing after an upgrade is left to the
        // listener.
        contentView.findViewById(R.id.gcsdk_upgrade_confirm).setOnClickListener(v -> {
            if (upgradeClickListener != null) {
                upgradeClickListener.onClick(v);
            }
        });
        contentView.findViewById(R.id.gcsdk_upgrade_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onFragmentStart() {
    }

    @Override
    protected void onReleaseViews() {
    }
}
