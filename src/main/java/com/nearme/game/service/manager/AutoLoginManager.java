package com.nearme.game.service.manager;

import android.content.Context;

import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;

/**
 * The automatic login: the login page that opens by itself for the game, once a process.
 */
public class AutoLoginManager {

    public static final Status status = new Status();

    public static class Status {
        private boolean started;

        public synchronized boolean isStarted() {
            return started;
        }

        synchronized boolean start() {
            if (started) {
                return false;
            }
            started = true;
            return true;
        }
    }

    public static void startAutoLogin(Context context) {
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        if (account != null && status.start()) {
            account.doGameLogin(context);
        }
    }

    /** Init came late: the automatic login starts now unless it already did. */
    public static void startAutoLoginWhenInitDelay(Context context) {
        if (!status.isStarted()) {
            startAutoLogin(context);
        }
    }
}
