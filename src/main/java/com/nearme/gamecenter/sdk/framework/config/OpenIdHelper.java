/*
 * Provides device identifiers from StdIDSDK, each cached in a static string backed by a preference
 * entry. An identifier getter returns a non-empty cached value at once. Otherwise it loads the
 * stored value and, only when called off the main thread, queues a fetch on ExecutorHolder that
 * refreshes both cache and preference, so the new value shows up on a later call. init must run
 * first because it stores appContext for those fetches. It also starts the SDK in the background
 * and signals OpenIdCallback when that work ends or after 500 ms, whichever comes first.
 */
package com.nearme.gamecenter.sdk.framework.config;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.executor.ExecutorHolder;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;

import o_com.oplus.stdid.sdk.StdIDSDK;

public class OpenIdHelper {
    /**
     * Set only by init and read by every fetch method, so a fetch before init passes null to
     * StdIDSDK.
     */
    private static Context appContext;

    private static final String UDID_TAG = "udidTag";
    private static String udidCache = "";

    private static final Object oaidLock = new Object();

    private static final String OAID_TAG = "oaidTag";
    private static String oaidCache = "";

    private static final Object vaidLock = new Object();
    private static final String VAID_TAG = "vaidTag";
    private static String vaidCache = "";

    private static final Object guidLock = new Object();
    private static final String GUID_TAG = "guidTag";
    private static String guidCache = "";

    private static final Object auidLock = new Object();
    private static final String AUID_TAG = "auidTag";
    private static String auidCache = "";

    private static final Object apidLock = new Object();
    private static final String APID_TAG = "apidTag";
    private static String apidCache = "";

    private static final Object ouidLock = new Object();
    private static final String OUID_TAG = "ouidTag";
    private static String ouidCache = "";

    private static final String EMPTY = "";
    private static final String SUB_THREAD_MSG = "!checkIsSubThread() return empty str";

    /**
     * Volatile so the main-thread timeout and the background init see each other's write;
     * whichever finds it false sets it and runs the callback.
     */
    private static volatile boolean initialized = false;

    public interface OpenIdCallback {
        void done();
    }

    public static final boolean isInitialized() {
        return initialized;
    }

    public static final void init(final Context context, final OpenIdCallback callback) {
        appContext = context;
        ExecutorHolder.INSTANCE.execute(() -> initAsync(context, callback));
        // If the background init has not finished within 500 ms, the callback is run from here
        // instead, so callers do not wait on a slow SDK.
        new MainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    Logger.debug("OpenIdSDK", "", new Object[0]);
                    initialized = true;
                    if (callback != null) {
                        callback.done();
                    }
                }
            }
        }, 500L);
    }

    /**
     * Runs on an executor thread, so the getOaid and getVaid calls pass the thread check and queue
     * their fetches when nothing is cached. The elapsed milliseconds are logged, and the callback
     * is posted to the main thread only if the timeout has not already fired.
     */
    private static void initAsync(Context context, final OpenIdCallback callback) {
        long time = System.currentTimeMillis();
        StdIDSDK.init(context);
        getOaid();
        getVaid();
        long cost = System.currentTimeMillis() - time;
        Logger.debug("OpenIdSDK", "" + cost, new Object[0]);
        if (!initialized) {
            initialized = true;
            new MainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.done();
                    }
                }
            });
        }
    }

    /**
     * Synchronized on the class. With an empty memory cache, the returned value is the stored
     * preference, possibly empty or stale, because the queued fetch finishes later.
     */
    public static final synchronized String getOaid() {
        if (!TextUtils.isEmpty(oaidCache)) {
            return oaidCache;
        }
        try {
            oaidCache = PreferenceUtil.getInstance().getString(OAID_TAG);
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        if (!isSubThread()) {
            Logger.warn(SUB_THREAD_MSG);
        } else {
            ExecutorHolder.INSTANCE.execute(() -> fetchOaid());
        }

        Logger.debug("OpenIdSDK", "OUID = " + oaidCache, new Object[0]);
        return oaidCache;
    }

    private static void fetchOaid() {
        try {
            synchronized (oaidLock) {
                // The value fetched is StdIDSDK.getOUID, stored under the oaid key; fetches hold
                // the per-identifier lock, not the class monitor.
                oaidCache = StdIDSDK.getOUID(appContext);
                PreferenceUtil.getInstance().putString(OAID_TAG, oaidCache);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private static boolean isSubThread(){
        boolean result = false;
        try {
            // Any thread whose id differs from the main looper's thread counts as a sub-thread.
            if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                result = true;
            }
        } catch (Exception e) {
            Logger.warn("OpenIdSDK", new Object[]{"checkIsSubThread():" + e});
            // 不确定主线程，默认非主线程
            result = true;
        }

        return result;
    }

    /**
     * Same cache, preference and deferred-fetch sequence as getOaid, for the value from
     * StdIDSDK.getDUID.
     */
    public static final synchronized String getVaid() {
        if (!TextUtils.isEmpty(vaidCache)) {
            return vaidCache;
        }
        try {
            vaidCache = PreferenceUtil.getInstance().getString(VAID_TAG);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        if (!isSubThread()) {
            Logger.warn(SUB_THREAD_MSG);
        } else {
            ExecutorHolder.INSTANCE.execute(() -> fetchVaid());
        }

        return vaidCache;
    }

    private static void fetchVaid() {
        try {
            synchronized (vaidLock) {
                vaidCache = StdIDSDK.getDUID(appContext);
                PreferenceUtil.getInstance().putString(VAID_TAG, vaidCache);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Not synchronized, and it reloads the stored status on every call. It queues a refresh off
     * the main thread, then parses with Boolean.valueOf: only a case-insensitive true gives true,
     * while an empty or missing value gives false.
     */
    public static final boolean isOuidSupported() {
        boolean isSupportOaid = false;
        if (!TextUtils.isEmpty(ouidCache)) {
            //noinspection ResultOfMethodCallIgnored
            Boolean.valueOf(ouidCache);
        }
        try {
            ouidCache = PreferenceUtil.getInstance().getString(OUID_TAG);
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        if (!isSubThread()) {
            Logger.warn(SUB_THREAD_MSG);
        } else {
            ExecutorHolder.INSTANCE.execute(() -> fetchOuidStatus());
        }

        if (!TextUtils.isEmpty(ouidCache)) {
            isSupportOaid = Boolean.valueOf(ouidCache);
        }
        return isSupportOaid;
    }

    private static void fetchOuidStatus() {
        try {
            synchronized (ouidLock) {
                // The status is kept as its string form; if the SDK call or the store throws, the
                // memory cache becomes false while the preference keeps its last stored value.
                ouidCache = String.valueOf(StdIDSDK.getOUIDStatus(appContext));
                PreferenceUtil.getInstance().putString(OUID_TAG, ouidCache);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
            ouidCache = "false";
        }
    }

    /**
     * Same deferred-fetch pattern as getOaid, for StdIDSDK.getGUID under the guid key.
     */
    public static final synchronized String getGuid() {
        if (!TextUtils.isEmpty(guidCache)) {
            return guidCache;
        }
        try {
            guidCache = PreferenceUtil.getInstance().getString(GUID_TAG);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        if (!isSubThread()) {
            Logger.warn(SUB_THREAD_MSG);
        } else {
            ExecutorHolder.INSTANCE.execute(() -> fetchGuid());
        }

        return guidCache;
    }

    private static void fetchGuid() {
        try {
            synchronized (guidLock) {
                guidCache = StdIDSDK.getGUID(appContext);
                PreferenceUtil.getInstance().putString(GUID_TAG, guidCache);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Same pattern for StdIDSDK.getAUID, cached under the auid key.
     */
    public static final synchronized String getAuid() {
        if (!TextUtils.isEmpty(auidCache)) {
            return auidCache;
        }
        try {
            auidCache = PreferenceUtil.getInstance().getString(AUID_TAG);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        if (!isSubThread()) {
            Logger.warn(SUB_THREAD_MSG);
        } else {
            ExecutorHolder.INSTANCE.execute(() -> fetchAuid());
        }

        return auidCache;
    }

    private static void fetchAuid() {
        try {
            synchronized (auidLock) {
                auidCache = StdIDSDK.getAUID(appContext);
                PreferenceUtil.getInstance().putString(AUID_TAG, auidCache);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Same pattern for StdIDSDK.getAPID, cached under the apid key.
     */
    public static final synchronized String getApid() {
        if (!TextUtils.isEmpty(apidCache)) {
            return apidCache;
        }
        try {
            apidCache = PreferenceUtil.getInstance().getString(APID_TAG);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        if (!isSubThread()) {
            Logger.warn(SUB_THREAD_MSG);
        } else {
            ExecutorHolder.INSTANCE.execute(() -> fetchApid());
        }

        return apidCache;
    }

    private static void fetchApid() {
        try {
            synchronized (apidLock) {
                apidCache = StdIDSDK.getAPID(appContext);
                PreferenceUtil.getInstance().putString(APID_TAG, apidCache);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }
}
