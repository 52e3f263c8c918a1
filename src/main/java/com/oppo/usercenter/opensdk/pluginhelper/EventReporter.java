/*
 * Builds analytics events as string maps and hands them to UserCenterSdk. The start, pay and OKR
 * reporters all go through reportNearmeEvent. That method fills one map via sendEventInternal and
 * then passes the same, already filled map to a second SDK callback. reportException turns a
 * Throwable into text and goes through sendEvent instead. sendEventInternal adds static app
 * parameters, the network id, the SSO id, a name, a remark and an event-type key, and forwards the
 * map to the game-event callback when reportGC is true.
 */
package com.oppo.usercenter.opensdk.pluginhelper;

import android.content.Context;

import com.oppo.usercenter.opensdk.UserCenterSdk;
import com.oppo.usercenter.opensdk.adapter.impl.AdapterProvider;
import com.oppo.usercenter.opensdk.adapter.impl.model.GCStaticParam;
import com.oppo.usercenter.opensdk.util.DebugLog;
import com.oppo.usercenter.opensdk.util.NetworkUtil2;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

public class EventReporter {

    public static final String STATE_6 = "6";
    public static final String STATE_0 = "0";
    public static final String STATE_1 = "1";
    public static final String STATE_2 = "2";
    public static final String STATE_3 = "3";

    public static final String SOURCE_0 = "0";
    public static final String SOURCE_1 = "1";
    public static final String SOURCE_2 = "2";
    public static final String SOURCE_3 = "3";

    public static final String EVENT_ID_MAIN = "100152";
    public static final String EVENT_ID_ERROR = "100160";

    public static final String EVENT_TYPE_OKR = "5201";
    public static final String EVENT_TYPE_START = "5209";
    public static final String EVENT_TYPE_PAY = "5210";

    public static final String ERROR_CODE_EXCEPTION = "6001";

    /**
     * 参数关键字
     */
    public static final String KEY_NETWORK_ID = "networkID";
    public static final String KEY_GC_PACKAGE = "gc51";
    public static final String KEY_GC_VERSION_CODE = "gc52";
    public static final String KEY_GC_SOURCE = "gc53";
    public static final String KEY_GC_CHANNEL = "gc54";
    public static final String KEY_GC_APP_KEY = "gc55";
    public static final String KEY_SSOID = "ssoid";
    public static final String KEY_OS_VERSION = "os_version";
    public static final String KEY_USERCENTER_VERSION = "usercenter_version";
    public static final String KEY_OS_REGION = "os_region";
    public static final String KEY_NAME = "name";
    public static final String KEY_GC_EVENT_TYPE = "gc50";
    public static final String KEY_REMARK = "remark";

    public static final String STATUS_0 = "0";
    public static final String STATUS_1 = "1";
    public static final String STATUS_2 = "2";
    public static final String STATUS_3 = "3";
    public static final String STATUS_4 = "4";
    public static final String STATUS_5 = "5";

    public static StringBuilder messageBuilder = new StringBuilder();

    /**
     * 上报OKR事件
     */
    public static void reportOkrEvent(Context context, String state, String source) {
        DebugLog.log("okr:" + state);
        reportNearmeEvent(context, state, source, EVENT_TYPE_OKR);
    }

    /**
     * Arguments are passed by position, so the event-type constant lands under the name key,
     * source lands under the gc50 key and state becomes the remark. For example, reportOkrEvent
     * with state STATE_1 and source SOURCE_2 yields name 5201, gc50 2 and remark 1.
     */
    private static void reportNearmeEvent(Context context, String state, String source, String name) {
        Map<String, String> extra = new HashMap<String, String>();
        sendEventInternal(context, EVENT_ID_MAIN, name, source, false, state, extra, true);
        // This call receives the map only after sendEventInternal has filled it, so both callbacks
        // see the same keys. Swapping these two lines would send an empty map here.
        UserCenterSdk.getInstance().onNearmeEvent(context, EVENT_ID_MAIN, name, extra);
    }

    public static void reportStartEvent(Context context, String state, String source) {
        reportNearmeEvent(context, state, source, EVENT_TYPE_START);
    }

    public static void reportPayEvent(Context context, String state, String source) {
        reportNearmeEvent(context, state, source, EVENT_TYPE_PAY);
    }

    /**
     * 上报插件内部异常
     */
    public static void reportException(final Context context, Throwable e) {
        // A null throwable is ignored and nothing is reported.
        if (e == null) {
            return;
        }
        String errorMessage = stackTraceToString(e);
        // stackTraceToString returns null when conversion fails, so the exception message is used
        // instead; that message may itself be null.
        if (errorMessage == null) {
            errorMessage = e.getMessage();
        }
        // The event type passed on is null, so gc50 becomes STATUS_1 (isUcDefine is false) and the
        // error text is stored as the remark.
        sendEvent(context, EVENT_ID_ERROR, ERROR_CODE_EXCEPTION, false, errorMessage, null, true);
    }

    /**
     * Prints the full stack trace into an in-memory buffer and decodes the bytes as UTF-8. Any
     * exception during this is printed and leads to a null return instead of propagating.
     */
    public static String stackTraceToString(Throwable e) {
        String returnStr = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        PrintStream printStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            printStream = new PrintStream(byteArrayOutputStream);
            e.printStackTrace(printStream);

            byte[] data = byteArrayOutputStream.toByteArray();
            returnStr = new String(data, "UTF-8");
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // A failure while closing is printed and does not change the string already built.
            try {
                if (printStream != null) {
                    printStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (Exception finalException) {
                finalException.printStackTrace();
            }
        }

        return returnStr;
    }

    private static void sendEvent(Context context, String eventId, String name,
                                  boolean isUcDefine, String remark,
                                  Map<String, String> extra, boolean reportGC) {
        sendEventInternal(context, eventId, name, null, isUcDefine, remark, extra, reportGC);
    }

    private static void sendEventInternal(Context context, String eventId, String name,
                                          String eventType, boolean isUcDefine, String remark,
                                          Map<String, String> extra, boolean reportGC) {
        // A null extra is replaced by a new map, so callers may pass null; a non-null map is
        // modified in place and seen by the caller.
        if (extra == null) {
            extra = new HashMap<String, String>();
        }
        // With a null context, the static parameters and network id are skipped, but name, SSO id,
        // remark and event type are still added.
        if (context != null) {
            fillStaticParams(context, extra);
            if (!isUcDefine) {
                extra.put(KEY_NETWORK_ID, NetworkUtil2.getNetworkId(context));
            }
        }

        extra.put(KEY_NAME, name);
        extra.put(KEY_SSOID, UserCenterSdk.getInstance().onInitSSOID());

        if (!isUcDefine) {
            extra.put(KEY_REMARK, remark);
        }
        // An explicit event type takes precedence. Otherwise gc50 records only whether the event
        // is SDK-defined: STATUS_0 when isUcDefine is true, STATUS_1 when it is false.
        if (eventType != null) {
            extra.put(KEY_GC_EVENT_TYPE, eventType);
        } else {
            extra.put(KEY_GC_EVENT_TYPE, isUcDefine ? STATUS_0 : STATUS_1);
        }

        // The app key is written here from the adapter's static params, so it is present even when
        // context was null and fillStaticParams did not run.
        if (reportGC) {
            extra.put(KEY_GC_APP_KEY, AdapterProvider.getAdapter().getGCStaticParam().appKey);
            UserCenterSdk.getInstance().onGameEvent(context, eventId, extra);
        }
    }

    /**
     * Adds the version code PluginHelper gives for the context plus the adapter's static
     * parameters. appId goes through String.valueOf, so it is always stored as text. appKey,
     * source and channel are stored as they are, null included, since HashMap accepts null values.
     */
    protected static void fillStaticParams(Context context, Map<String, String> extra) {
        extra.put(KEY_GC_VERSION_CODE, String.valueOf(PluginHelper.getVersionCode(context)));
        GCStaticParam staticParam = AdapterProvider.getAdapter().getGCStaticParam();
        extra.put(KEY_GC_PACKAGE, String.valueOf(staticParam.appId));
        extra.put(KEY_GC_APP_KEY, staticParam.appKey);
        extra.put(KEY_GC_SOURCE, staticParam.source);
        extra.put(KEY_GC_CHANNEL, staticParam.channel);
    }

}
