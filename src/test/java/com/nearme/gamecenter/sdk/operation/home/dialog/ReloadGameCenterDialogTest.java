package com.nearme.gamecenter.sdk.operation.home.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.nearme.gamecenter.sdk.operation.home.HomeCase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

/** The dialog that asks to install the game center, opened by its link in the home. */
@RunWith(RobolectricTestRunner.class)
public class ReloadGameCenterDialogTest extends HomeCase {
    @Before
    public void storeAndBrowser() {
        // the app store takes oaps links, a browser takes web pages
        ShadowPackageManager packages = shadowOf(device.app.getPackageManager());
        handle(packages, new ComponentName("com.heytap.market", "com.heytap.market.Main"), "oaps");
        handle(packages, new ComponentName("com.android.browser", "com.android.browser.Main"), "https");
    }

    /**
     * An implicit VIEW intent resolves only to filters with the DEFAULT category, so each handler
     * gets ACTION_VIEW, DEFAULT and its scheme.
     */
    private static void handle(ShadowPackageManager packages, ComponentName app, String scheme) {
        packages.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(app, filter);
    }

    private void askToInstall() {
        // The link carries module_id and page_id; the dialog is then awaited as a page of the
        // home.
        follow("games://sdk/dialog/reload_game_center?module_id=2&page_id=9");
        assertNotNull(await(ReloadGameCenterDialog.class));
    }

    @Test
    public void installOpensTheStoreOnTheBrandsPhonesAndTheWebPageElsewhere() {
        ShadowBuild.setBrand("OPPO");
        device.server.answer("/sdk/push/ticket", "{\"ticket\":\"T42\"}");
        open(0);
        askToInstall();
        assertNotNull(device.find("该功能需要安装游戏中心，是否前往应用商店安装？"));
        device.find("去安装").performClick();
        // startedElsewhere drains the started intents until one's data begins with the store link.
        Intent store = startedElsewhere("oaps://mk/dt");
        assertEquals("com.nearme.gamecenter", store.getData().getQueryParameter("pkg"));
        // The ticket from the answer is added to the store link as a query parameter.
        assertEquals("T42", store.getData().getQueryParameter("ticket"));
        assertTrue(device.server.received("/sdk/push/ticket").get(0).query.contains("token=TOKEN_alice"));
        // The dialog closes once install is pressed.
        assertNull(page(ReloadGameCenterDialog.class));

        // With another brand, the same install button opens the web page instead of the store.
        ShadowBuild.setBrand("Pixel");
        askToInstall();
        device.find("去安装").performClick();
        assertNotNull(startedElsewhere("https://gamecenter.example/about/"));

        askToInstall();
        device.find("取消").performClick();
        device.idle();
        assertNull(page(ReloadGameCenterDialog.class));
    }
}
