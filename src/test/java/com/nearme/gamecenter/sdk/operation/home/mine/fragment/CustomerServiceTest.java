/*
 * Checks customer service and the personal page in the home against fake server answers. Customer
 * service loads the FAQ URL from the answer and checks for a plug-in upgrade. When the offered
 * version is newer, it downloads the plug-in into the install path and closes the home; an older
 * offer shows the up-to-date text. The personal page shows its entries and the real-name state,
 * opens the self-service link in its own screen, and comes back to the home's page.
 */
package com.nearme.gamecenter.sdk.operation.home.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nearme.game.service.ui.activity.FragContainerActivity;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.H5Fragment;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.Screens;
import com.nearme.gamecenter.sdk.operation.home.HomeCase;
import com.nearme.gamecenter.sdk.operation.home.HomeActivity;
import com.nearme.plugin.framework.PathUtils;
import com.nearme.plugin.framework.activity.PluginProxyActivity;
import com.oppo.usercenter.sdk.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Customer service and the personal page, opened from the home. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends HomeCase {
    /**
     * One game_inlay plug-in entry at version 400000, whose download path is served by the same
     * fake server.
     */
    private static final String NEWER_PLUGIN = "[{\"catType\":\"plugin\",\"pluginType\":\"game_inlay\","
            + "\"verCode\":400000,\"downloadUrl\":\"/plugin/game_service.apk\"}]";
    @Test
    public void customerServiceShowsTheServersFaqPageAndUpgradesToTheNewerPlugin() throws Exception {
        String faq = device.server.baseUrl() + "/faq.html";
        // answer returns the server, so the three answers chain.
        device.server.answer("/sdk/plugin/upgrade", NEWER_PLUGIN).answer("/plugin/game_service.apk", "PLUGIN 400000")
                .answer("/sdk/faq", "{\"faqUrl\":\"" + faq + "\"}");
        open(0);
        assertTrue(device.click("gcsdk_home_kefu"));
        View page = await(CustomerServiceFragment.class).getView();
        assertEquals(faq, shadowOf((WebView) page.findViewById(R.id.web_faq)).getLastLoadedUrl());
        TextView upgrade = page.findViewById(R.id.gcsdk_upgrade_tx);
        // The label changes once the upgrade check answers, so the test waits for the new-version
        // text.
        assertTrue(device.idleUntil(() -> "发现新版本，点击升级".contentEquals(upgrade.getText()), 50));

        upgrade.performClick();
        device.idle();
        assertTrue(device.click("gcsdk_upgrade_confirm"));
        // The download is installed under this name in the plug-in install path.
        File plugin = new File(PathUtils.getPluginInstallPath(device.app, "oppo_game_service.so"));
        assertTrue(device.idleUntil(plugin::exists, 50));
        // The file holds exactly the served bytes.
        assertEquals("PLUGIN 400000", new String(Files.readAllBytes(plugin.toPath())));
        // After the install, the home closes.
        assertTrue(device.idleUntil(() -> Screens.top(device, HomeActivity.class) == null, 50));
    }

    @Test
    public void anOlderPluginThanTheOneRunningIsNotOffered() {
        // The offered version drops to 300000.
        device.server.answer("/sdk/plugin/upgrade", NEWER_PLUGIN.replace("400000", "300000"));
        open(0);
        follow("games://sdk/home/kefu");
        TextView upgrade = await(CustomerServiceFragment.class).getView().findViewById(R.id.gcsdk_upgrade_tx);
        assertTrue(device.idleUntil(() -> "已是最新版本".contentEquals(upgrade.getText()), 50));
        // The running version sent is 309101; 300000 is lower, so no upgrade is offered, while the
        // first test's 400000 is higher and is offered.
        assertTrue(device.server.received("/sdk/plugin/upgrade").get(0).query.contains("verCode=309101"));
    }

    @Test
    public void personalPageShowsTheRealNameStateAndItsEntries() {
        a_2.signIn("alice");
        // An empty plug-in list leads to the up-to-date text awaited below.
        device.server.answer("/sdk/faq", "{\"realNameUrl\":\"https://gc.example/realname\","
                        + "\"selfServiceUrl\":\"https://gc.example/service\"}")
                .answer("/sdk/user/accounts", "{\"code\":\"200\",\"userDto\":{\"userId\":\"u1\",\"age\":20}}")
                .answer("/sdk/plugin/upgrade", "[]");
        open(0);
        assertTrue(device.click("gcsdk_home_personal"));
        View page = await(PersonalFieldFragment.class).getView();
        assertTrue(device.idleUntil(() -> page.findViewById(R.id.gcsdk_personal_field_service).isShown(), 50));
        assertTrue(page.findViewById(R.id.gcsdk_personal_field_query).isShown());
        // The real-name state and the version line fill in after their requests answer, so each is
        // awaited.
        assertTrue(device.idleUntil(() -> device.find("已实名认证") != null, 50));
        assertTrue(device.idleUntil(() -> device.find("已是最新版本") != null, 50));

        // the web page opens in a screen of its own, and back from it returns to the home's page
        page.findViewById(R.id.gcsdk_personal_field_service).performClick();
        PluginProxyActivity screen = Screens.await(device, FragContainerActivity.class);
        H5Fragment web = (H5Fragment) screen.getFragmentManager().findFragmentByTag(H5Fragment.class.getName());
        // The service entry passes selfServiceUrl to the web fragment as its url argument.
        assertEquals("https://gc.example/service", web.getArguments().getString("url"));
        // The web screen hides the framework dialog's title area.
        assertFalse(web.getView().findViewById(com.nearme.gamecenter.sdk.framework.R.id.gcsdk_framework_fragment_dialog_tittle_area_include).isShown());
        screen.onBackPressed();
        assertNotNull(Screens.await(device, HomeActivity.class));
        // The personal page's dialog is still showing once back returns to the home.
        assertTrue(page(PersonalFieldFragment.class).getDialog().isShowing());
    }
}
