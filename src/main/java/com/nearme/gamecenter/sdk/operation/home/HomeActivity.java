package com.nearme.gamecenter.sdk.operation.home;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;

/**
 * The SDK's home (issue M writes it). The welfare pop-ups only ask whether it is running, and
 * start it with the page to open in the "tab" extra.
 */
public class HomeActivity extends BaseActivity {
    public static boolean isRunning;
}
