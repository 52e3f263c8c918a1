package com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog;

import android.os.Bundle;

/**
 * The pop-up of a VIP birthday or level-up award poster: a single pop-up without a title, over a
 * transparent window.
 */
public class VIPBirthdayAndLvUpDialogFragment extends SinglePopupDialogFragment {

    public static VIPBirthdayAndLvUpDialogFragment newInstance() {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_TITTLE_STYLE, TITLE_STYLE_TRANSPARENT);
        VIPBirthdayAndLvUpDialogFragment dialogFragment = new VIPBirthdayAndLvUpDialogFragment();
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }
}
