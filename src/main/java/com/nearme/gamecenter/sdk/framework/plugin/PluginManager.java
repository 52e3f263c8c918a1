/*
 * Checks the server for upgrades of the plug-in and downloads one to the plug-in install path.
 * checkUpgrade sends the installed version code in an UpgradeRequest and gives the callback the
 * reply array as a list. A null reply or a network error becomes a failure text instead. upgrade
 * sets the shared upgraded flag at once, then downloads on ExecutorHolder's executor. A failed
 * download clears the flag, and unless the call is silent, a toast posted to the main thread
 * reports the outcome.
 */
package com.nearme.gamecenter.sdk.framework.plugin;

import android.app.Activity;
import android.content.Context;

import com.heytap.whoops.domain.dto.UpgradeDto;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.executor.ExecutorHolder;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.network.NetworkConfig;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.network.internal.NetWorkError;
import com.nearme.plugin.framework.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

/**
 * The plug-in's upgrade from the server: checkUpgrade asks which upgrades there are for the
 * installed version; upgrade downloads one and puts it where the host loads the plug-in from, so
 * the new version runs from the game's next start.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    /**
     * The file name under the plug-in install path that upgrade overwrites.
     */
    private static final String PLUGIN_FILE = "oppo_game_service.so";
    /** Set once an upgrade has started; the running plug-in stays the old one. */
    private static volatile boolean upgraded;

    public static void checkUpgrade(Context context, ResultCallback<List<UpgradeDto>, String> callback) {
        NetworkManager.getInstance().sendRequest(new UpgradeRequest(SdkUtil2.getPluginVersion(context)),
                new ResponseListener<UpgradeDto[]>() {
                    @Override
                    public void onResponse(UpgradeDto[] upgrades) {
                        // Only a null array counts as a failure; an empty array reaches onSuccess
                        // as an empty list.
                        if (upgrades == null) {
                            callback.onFailure("empty response");
                        } else {
                            callback.onSuccess(Arrays.asList(upgrades));
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        callback.onFailure(error.getMessage());
                    }
                });
    }

    /**
     * True from the moment upgrade is called, even while the download is still running, until a
     * failed download clears it. A successful download leaves it set.
     */
    public static boolean hasUpgraded() {
        return upgraded;
    }

    /**
     * Downloads the upgrade in the background (a path is under NetworkConfig.baseUrl). Unless
     * silent, a toast tells when it is installed or failed.
     */
    public static void upgrade(Activity activity, UpgradeDto upgrade, boolean silent) {
        // Set before the worker starts, so a hasUpgraded call made during the download already
        // sees true.
        upgraded = true;
        Context context = activity.getApplicationContext();
        File target = new File(PathUtils.getPluginInstallPath(context, PLUGIN_FILE));
        // A path that starts with "/" is appended to NetworkConfig.baseUrl: base B and "/p/x.so"
        // give B + "/p/x.so". Any other value is used as it stands.
        String url = upgrade.getDownloadUrl().startsWith("/") ? NetworkConfig.baseUrl + upgrade.getDownloadUrl() : upgrade.getDownloadUrl();
        // Network and file work run on the executor, off the caller's thread.
        ExecutorHolder.INSTANCE.execute(() -> {
            boolean installed = download(url, target);
            if (!installed) {
                upgraded = false;
            }
            if (!silent) {
                // Android toasts have to run on the main thread, so the message is posted there.
                // It is the upgraded string on success and the failed string otherwise.
                new MainThreadHandler().post(() -> ToastUtil.show(context, context.getString(installed
                        ? com.nearme.gamecenter.sdk.framework.R.string.gcsdk_plugin_upgraded
                        : com.nearme.gamecenter.sdk.framework.R.string.gcsdk_plugin_upgrade_failed)));
            }
        });
    }

    private static boolean download(String url, File target) {
        // Bytes are written to a sibling ".part" file and reach the target name only through the
        // final rename. A read or write error therefore leaves the existing target file untouched.
        File part = new File(target.getPath() + ".part");
        try (InputStream in = openStream(url); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logger.warn(TAG, "download failed", url, e);
            // Removes the partial file after any IOException, including a failure to connect or to
            // open the output file.
            part.delete();
            return false;
        }
        // The result is whatever renameTo returns. A failed rename counts as a failed install in
        // upgrade even though every byte was downloaded.
        return part.renameTo(target);
    }

    private static InputStream openStream(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        // Connecting may take at most 15 s and each read at most 30 s. A timeout arrives as an
        // IOException, which download catches.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection.getInputStream();
    }

    /**
     * The upgrades of the plug-in for the installed version.
     */
    private static class UpgradeRequest extends GetRequest {
        private Integer verCode;

        UpgradeRequest(int verCode) {
            this.verCode = verCode;
        }

        @Override
        public String getUrl() {
            return UrlConfig.PLUGIN_UPGRADE_URL;
        }

        @Override
        public Class<?> getResultDtoClass() {
            // The reply is an array of upgrades, which checkUpgrade wraps with Arrays.asList.
            return UpgradeDto[].class;
        }
    }
}
