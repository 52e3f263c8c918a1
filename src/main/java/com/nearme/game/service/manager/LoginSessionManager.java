package com.nearme.game.service.manager;

import android.app.Activity;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * The login session: the login page that is working on a login now. A second login page that
 * opens meanwhile leaves the work to it.
 */
public class LoginSessionManager {
    private static WeakReference<BaseActivity> session = new WeakReference<>(null);

    public static synchronized void begin(BaseActivity loginPage) {
        session = new WeakReference<>(loginPage);
    }

    /** The page of the running session, or null when none runs (its page is gone or closing). */
    public static synchronized BaseActivity running() {
        BaseActivity page = session.get();
        Activity window = page == null ? null : page.getProxyActivity();
        return window == null || window.isFinishing() || window.isDestroyed() ? null : page;
    }

    /** Ends the session of this page. */
    public static synchronized void clear(Activity loginPage) {
        if (session.get() == loginPage) {
            session = new WeakReference<>(null);
        }
    }
}
