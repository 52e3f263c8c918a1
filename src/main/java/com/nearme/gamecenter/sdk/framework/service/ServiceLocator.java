package com.nearme.gamecenter.sdk.framework.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nearme.gamecenter.sdk.framework.utils.launcher.IntentLauncher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one registry of the SDK's parts: each interface maps to the implementation that init
 * registered for it.
 */
public class ServiceLocator {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T implementation) {
        services.put(type, implementation);
    }

    /**
     * The registered implementation, or null when none is.
     */
    public static <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    /**
     * Whether the SDK can open the link: its own pages (games://sdk/...), the game center's (oaps)
     * and web pages.
     */
    public static boolean isUrlSupported(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return "games".equals(scheme) || "oaps".equals(scheme) || "http".equals(scheme) || "https".equals(scheme);
    }

    /**
     * Opens a link (a deep link, market or other non-web scheme) in whichever app handles it.
     * Throws ActivityNotFoundException when none does.
     */
    public static void openUrl(Context context, String url) {
        IntentLauncher.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
