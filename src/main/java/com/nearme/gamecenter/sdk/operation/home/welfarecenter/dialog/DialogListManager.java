package com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.heytap.game.sdk.domain.dto.welfare.VipUserWelfarePopupDto;

import java.util.LinkedList;

/**
 * The VIP birthday and level-up award posters waiting to show, one after another, in the
 * activity that shows them (GCDialogListActivity).
 */
public class DialogListManager {
    private static final DialogListManager INSTANCE = new DialogListManager();
    private final LinkedList<VipUserWelfarePopupDto> pending = new LinkedList<>();

    public static DialogListManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(VipUserWelfarePopupDto popup) {
        pending.add(popup);
    }

    public synchronized int getPendingCount() {
        return pending.size();
    }

    /** Shows the next poster; the listener hears when it closes. */
    public synchronized void showNext(Activity activity, DialogInterface.OnDismissListener listener) {
        VipUserWelfarePopupDto popup = pending.poll();
        if (popup != null && activity != null && !activity.isFinishing()) {
            GCDialogBirthdayAndLvAwardFragment.newInstance(popup).setOnDismissListener(listener).show(activity.getFragmentManager(), "vip_welfare" + popup.getPopupType());
        }
    }
}
