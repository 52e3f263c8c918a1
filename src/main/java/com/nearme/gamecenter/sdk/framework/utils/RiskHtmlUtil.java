package com.nearme.gamecenter.sdk.framework.utils;

import android.content.Context;

import com.nearme.gamecenter.sdk.base.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The risk captcha page. It ships in the plug-in's assets and is shown from the files directory,
 * where RiskFragment looks for it under {@link #HTML_FILE_NAME}.
 */
public class RiskHtmlUtil {
    private static final String TAG = "RiskHtmlUtil";

    public static final String HTML_FILE_NAME = "gcsdk_risk_verify.html";

    /**
     * Puts the page into context's files directory, synchronously. A half-written copy is never
     * left under the page's name.
     *
     * @return true when the page is there afterwards.
     */
    public static boolean downloadHtmlPage(Context context) {
        File target = new File(context.getFilesDir(), HTML_FILE_NAME);
        File part = new File(context.getFilesDir(), HTML_FILE_NAME + ".part");
        try (InputStream in = context.getAssets().open(HTML_FILE_NAME);
             OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.logException(e);
            part.delete();
            return false;
        }
        if (!part.renameTo(target)) {
            Logger.warn(TAG, "cannot move the page to", target);
            part.delete();
            return false;
        }
        return true;
    }
}
