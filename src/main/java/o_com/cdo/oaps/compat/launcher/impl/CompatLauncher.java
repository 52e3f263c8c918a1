package o_com.cdo.oaps.compat.launcher.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import o_com.cdo.oaps.BaseParams;
import o_com.cdo.oaps.ProviderSupport;
import o_com.cdo.oaps.UrlBuilder;

/**
 * The compatibility route: the caller starts the page that handles the oaps URI (ACTION_VIEW).
 */
public class CompatLauncher {

    /**
     * False when no app handles the URI.
     */
    public static boolean launch(Context context, Map<String, Object> params) {
        return start(context, params, null);
    }

    /**
     * A download goes only to the host's own app.
     */
    public static boolean launchDownload(Context context, Map<String, Object> params) {
        return start(context, params, ProviderSupport.packageOf(BaseParams.of(params).getHost()));
    }

    private static boolean start(Context context, Map<String, Object> params, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlBuilder.build(params)));
        intent.setPackage(pkg);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
