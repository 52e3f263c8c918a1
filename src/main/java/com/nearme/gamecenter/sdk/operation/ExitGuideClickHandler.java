/*
 * Turns a click on an operation entry into a jump. It reports success or failure through an
 * optional JumpCallback. The constructor checks once whether the target can open at all and tells
 * the callback early if it cannot. onClick then signals the click, tries open(), and reports
 * success or failure, so the callback order is always clicked, then success or fail. The handler
 * holds only immutable fields.
 */
package com.nearme.gamecenter.sdk.operation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.heytap.cdo.component.b.c;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.callback.JumpCallback;
import com.nearme.gamecenter.sdk.framework.interactive.FragManagerInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.operation.notice.OperaAdActivity;

/**
 * Opens the target of an operation entry (exit guide, notice page, marquee) when it is clicked:
 * type 11 opens the voucher shop, an http(s) content opens as a page in OperaAdActivity, and any
 * other content is a link (oaps://, games://) opened by the app that handles it.
 */
public class ExitGuideClickHandler implements View.OnClickListener {
    private static final String TAG = "ExitGuideClickHandler";
    public static final int TYPE_VOUCHER_SHOP = 11;
    /** PluginFragManager's key of the voucher shop. */
    private static final int FRAG_KEY_VOUCHER_SHOP = 15;

    private final int jumpType;
    private final String jumpContent;
    private final Context context;
    private final String source;
    private final JumpCallback callback;
    private final long id;

    public ExitGuideClickHandler(int jumpType, String jumpContent, Context context, String source,
                                 JumpCallback callback, long id) {
        this.jumpType = jumpType;
        this.jumpContent = jumpContent;
        this.context = context;
        this.source = source;
        this.callback = callback;
        this.id = id;
        // Runs at construction, before any click. An unavailable jump still gets its listener, and
        // a later click still tries open().
        if (callback != null && !isAvailable()) {
            callback.onJumpUnavailable();
        }
    }

    private boolean isAvailable() {
        if (jumpType == TYPE_VOUCHER_SHOP || isWebPage()) {
            return true;
        }
        if (TextUtils.isEmpty(jumpContent)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpContent));
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    private boolean isWebPage() {
        return !TextUtils.isEmpty(jumpContent) && jumpContent.startsWith("http");
    }

    @Override
    public void onClick(View view) {
        // onJumpClicked comes before the jump is tried, so it fires even when the jump then fails.
        if (callback != null) {
            callback.onJumpClicked();
        }
        boolean opened = open();
        Logger.debug(TAG, "jump " + jumpType + " " + jumpContent + " from " + source + " opened = " + opened);
        if (callback != null) {
            if (opened) {
                callback.onJumpSuccess();
            } else {
                callback.onJumpFail();
            }
        }
    }

    private boolean open() {
        if (jumpType == TYPE_VOUCHER_SHOP) {
            FragManagerInterface fragManager = ServiceLocator.getService(FragManagerInterface.class);
            // With no fragment manager registered, nothing opens and the click ends in onJumpFail.
            if (fragManager == null) {
                return false;
            }
            fragManager.newFragment(FRAG_KEY_VOUCHER_SHOP);
            return true;
        }
        if (isWebPage()) {
            // The entry's id is passed on to the page. This branch always counts as opened.
            OperaAdActivity.launch(context, jumpContent, null, false, null, 0, id, false, false, false);
            return true;
        }
        // The boolean returned by m() becomes the opened result that picks onJumpSuccess or
        // onJumpFail.
        return new c(context, jumpContent).a("source", source).m();
    }
}
