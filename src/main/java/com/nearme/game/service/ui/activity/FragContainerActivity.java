package com.nearme.game.service.ui.activity;

import android.os.Bundle;

import com.nearme.game.service.R;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.interactive.FragManagerInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;

/**
 * The screen that hosts one SDK fragment: the one of the key in the "fragment_tag" extra, with the
 * extras as its arguments, or the one of the class in the FRAGMENT_CLASS extra. A key with no
 * fragment opens nothing and the screen closes.
 */
public class FragContainerActivity extends BaseActivity {
    public static final String FRAGMENT_CLASS = "fragment_class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gcsdk_comm_layout);
        FragManagerInterface fragManager = ServiceLocator.getService(FragManagerInterface.class);
        Class<?> page = (Class<?>) getIntent().getSerializableExtra(FRAGMENT_CLASS);
        if (fragManager != null) {
            if (page != null) {
                fragManager.addFragment(getFragmentManager(), page, false, getIntent().getExtras());
            } else {
                fragManager.addFragment(getFragmentManager(), getIntent().getIntExtra("fragment_tag", 0), false,
                        getIntent().getExtras());
            }
            getFragmentManager().executePendingTransactions();
        }
        if (getFragmentManager().findFragmentById(R.id.gcsdk_frag_content) == null) {
            finish();
        }
    }
}
