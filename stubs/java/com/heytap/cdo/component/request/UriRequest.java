// Stand-in for the component router library: a request to open a URI. start() sends an
// ACTION_VIEW Intent for the URI, carrying the request's fields as extras, to the activity that
// handles it (the app's manifest maps its own games://sdk/... paths), named in the Intent. It
// returns false, and starts nothing, when no activity handles the URI.
package com.heytap.cdo.component.request;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.List;

public class UriRequest {

    private static final String TAG = "UriRequest";

    private final Context context;
    private final String uri;
    private final Bundle fields = new Bundle();

    public UriRequest(Context context, String uri) {
        this.context = context;
        this.uri = uri;
    }

    public Context getContext() {
        return context;
    }

    public String getUri() {
        return uri;
    }

    /** The fields put so far, as the extras the Intent carries. */
    public Bundle getFields() {
        return fields;
    }

    public UriRequest putField(String key, Object value) {
        put(key, value);
        return this;
    }

    protected final void put(String key, Object value) {
        if (value == null) {
            fields.putString(key, null);
        } else if (value instanceof String) {
            fields.putString(key, (String) value);
        } else if (value instanceof Integer) {
            fields.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            fields.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            fields.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            fields.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            fields.putDouble(key, (Double) value);
        } else if (value instanceof byte[]) {
            fields.putByteArray(key, (byte[]) value);
        } else if (value instanceof Bundle) {
            fields.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            fields.putParcelable(key, (Parcelable) value);
        } else if (value instanceof CharSequence) {
            fields.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Serializable) {
            fields.putSerializable(key, (Serializable) value);
        } else {
            fields.putString(key, value.toString());
        }
    }

    /**
     * Starts the activity for the URI. Returns false when there is no context or URI, or when no
     * activity handles the URI.
     */
    public boolean start() {
        if (context == null || TextUtils.isEmpty(uri)) {
            Log.w(TAG, "no context or uri: " + uri);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.putExtras(fields);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        List<ResolveInfo> handlers = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (handlers == null || handlers.isEmpty()) {
            Log.w(TAG, "no handler for " + uri);
            return false;
        }
        // The page the URI names, as the router maps it: a plug-in starts its own pages by class.
        intent.setClassName(handlers.get(0).activityInfo.packageName, handlers.get(0).activityInfo.name);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "cannot start " + uri, e);
            return false;
        }
    }
}
