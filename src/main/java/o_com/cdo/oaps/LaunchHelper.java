package o_com.cdo.oaps;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o_com.cdo.oaps.api.callback.LaunchCallback;
import o_com.cdo.oaps.compat.launcher.impl.CompatLauncher;
import o_com.cdo.oaps.params.ResultParams;
import o_com.nearme.common.util.AppContextUtil;

/**
 * The two launch routes and the provider's answers. An oaps URI "oaps://HOST/PATH?QUERY" is sent
 * to the provider of the host's app as "content://AUTHORITY/PATH?QUERY" (ProviderSupport); a
 * query answers with rows of named values, the first row being the result.
 */
public class LaunchHelper {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_NOT_SUPPORTED = -4;
    public static final int CODE_PROVIDER_FAILED = -5;

    /**
     * The route without a provider: start the page that handles the URI. The callback, when
     * given, hears code 1, or CODE_NOT_SUPPORTED when no app handles it.
     */
    public static void launch(Context context, Map<String, Object> params, LaunchCallback callback) {
        boolean success = CompatLauncher.launch(context, params);
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            if (success) {
                ResultParams.obtain(result).setCode(CODE_SUCCESS).setMessage("call success");
            } else {
                ResultParams.obtain(result).setCode(CODE_NOT_SUPPORTED).setMessage("fail: not supported");
            }
            callback.onResponse(params, wrapResult(result));
        }
    }

    /**
     * The provider route: the host's app launches its page itself, with the values as extras; its
     * answer ("code", "msg") goes to the callback.
     */
    public static void launchWithValues(Context context, Map<String, Object> params, LaunchCallback callback,
                                        ContentValues values) {
        Map<String, Object> result = new HashMap<>();
        try {
            Bundle extras = new Bundle();
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                if (entry.getValue() instanceof byte[]) {
                    extras.putByteArray(entry.getKey(), (byte[]) entry.getValue());
                } else {
                    extras.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            Bundle answer = context.getContentResolver().call(toContentUri(Uri.parse(UrlBuilder.build(params))),
                    "launch", null, extras);
            ResultParams.obtain(result).setCode(answer.getInt("code")).setMessage(answer.getString("msg"));
        } catch (Exception e) {
            ResultParams.obtain(result).setCode(CODE_PROVIDER_FAILED).setMessage("fail: " + e);
        }
        if (callback != null) {
            callback.onResponse(params, wrapResult(result));
        }
    }

    /**
     * A launch through the provider that answers with its result rows; null without a provider.
     */
    public static Cursor launchForResult(Context context, Map<String, Object> params) {
        return ProviderSupport.isSupported(context, params) ? query(context, params) : null;
    }

    public static Cursor query(Context context, Map<String, Object> params) {
        return queryUri(context, Uri.parse(UrlBuilder.build(params)));
    }

    /**
     * Null when the host has no provider or the query fails.
     */
    public static Cursor queryUri(Context context, Uri oapsUri) {
        try {
            return context.getContentResolver().query(toContentUri(oapsUri), null, null, null, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each row as a map of its column names to values.
     */
    public static List<Map<String, Object>> readAll(Cursor cursor) {
        List<Map<String, Object>> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, Object> row = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        row.put(cursor.getColumnName(i), cursor.getLong(i));
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        row.put(cursor.getColumnName(i), cursor.getBlob(i));
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        break;
                    default:
                        row.put(cursor.getColumnName(i), cursor.getString(i));
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * The first row, or an empty map.
     */
    public static Map<String, Object> toResult(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? new HashMap<String, Object>() : rows.get(0);
    }

    /**
     * Reads the result row and closes the cursor.
     */
    public static Map<String, Object> readResult(Cursor cursor) {
        try {
            return toResult(readAll(cursor));
        } finally {
            cursor.close();
        }
    }

    /**
     * The parameters the compatibility route starts the page with: a copy, so the caller's map
     * stays as it was.
     */
    public static Map<String, Object> toCompatParams(Map<String, Object> params) {
        return new HashMap<>(params);
    }

    public static Map<String, Object> wrapResult(Map<String, Object> result) {
        return Collections.unmodifiableMap(result);
    }

    /**
     * Tells the app behind the source host that the target was used ("/report"); nothing happens
     * when it has no provider.
     */
    public static void report(String source, String target, String extra) {
        Map<String, Object> params = new HashMap<>();
        BaseParams.of(params).setScheme("oaps").setHost(source).setPath("/report");
        params.put("target", target);
        if (extra != null) {
            params.put("extra", extra);
        }
        Cursor cursor = launchForResult(AppContextUtil.getAppContext(), params);
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Whether the app pkg has a page for oaps://host + path.
     */
    static boolean canResolve(Context context, String host, String path, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("oaps://" + host + path)).setPackage(pkg);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    private static Uri toContentUri(Uri oapsUri) {
        return oapsUri.buildUpon().scheme("content").authority(ProviderSupport.authorityOf(oapsUri.getHost())).build();
    }
}
