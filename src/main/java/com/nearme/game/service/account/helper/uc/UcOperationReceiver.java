package com.nearme.game.service.account.helper.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nearme.gamecenter.sdk.base.log.Logger;
import com.oppo.usercenter.sdk.a_2;

/**
 * Listens for the user center's account changes while the login watches for them (an account at
 * risk). Once a change comes it is active: the next login takes the user center's account instead
 * of the cached one. The login and an account switch set it inactive first.
 */
public class UcOperationReceiver extends BroadcastReceiver {
    private static final String TAG = "UcOperationReceiver";
    private static UcOperationReceiver instance;
    private static boolean active = false;

    public static synchronized void register(Context context) {
        if (instance != null) {
            return;
        }
        instance = new UcOperationReceiver();
        context.getApplicationContext().registerReceiver(instance, new IntentFilter(a_2.ACTION_ACCOUNT_CHANGED),
                Context.RECEIVER_EXPORTED);
    }

    public static synchronized void unregister(Context context) {
        if (instance != null) {
            context.getApplicationContext().unregisterReceiver(instance);
            instance = null;
        }
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static boolean isActive() {
        return active;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "account changed");
        active = true;
    }
}
