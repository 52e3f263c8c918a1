package com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog;

import android.os.Bundle;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;

/**
 * Shows the waiting VIP award posters (games://sdk/dialog/inner_app) and closes when none is left.
 */
public class GCDialogListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DialogListManager.getInstance().getPendingCount() == 0) {
            finish();
            return;
        }
        DialogListManager.getInstance().showNext(this, null);
    }
}
