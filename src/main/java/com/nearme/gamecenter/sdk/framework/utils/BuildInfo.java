package com.nearme.gamecenter.sdk.framework.utils;

import android.content.Context;

import com.nearme.gamecenter.sdk.base.ResultCallback;

/**
 * This build of the SDK, and the market's track id of this install.
 */
public class BuildInfo {
    public static final String VERSION = SdkUtil2.getSdkVersionName();

    /** The track id the market app gave this install; null while it has given none. */
    public static String mkTrackId;

    /**
     * Gives the market's track id to the callback, or a failure when the market has given none.
     */
    public static void fetchMkTrackId(Context context, ResultCallback<String, String> callback) {
        if (mkTrackId == null || mkTrackId.isEmpty()) {
            callback.onFailure("no market track id");
        } else {
            callback.onSuccess(mkTrackId);
        }
    }
}
