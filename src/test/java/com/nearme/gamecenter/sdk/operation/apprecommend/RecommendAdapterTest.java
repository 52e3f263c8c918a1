/*
 * Checks that recommendations fetched from the server reach both list adapters and that tapping an
 * app launches it. Setup answers the recommendation request with five apps and one quick game, and
 * registers a launchable activity for the first app's package. The test sends RecommendRequest,
 * hands the parsed result to RecommendPage through a static field, and starts that page through
 * the plug-in launcher. It then taps the first icon twice: once with a ticket answer and once with
 * a failing ticket call.
 */
package com.nearme.gamecenter.sdk.operation.apprecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.heytap.game.sdk.domain.dto.pushresource.PushResourceDto;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.launcher.IntentLauncher;
import com.nearme.gamecenter.sdk.operation.Screens;
import com.nearme.gamecenter.sdk.operation.apprecommend.adapter.AppStoreAdapter;
import com.nearme.gamecenter.sdk.operation.apprecommend.adapter.QuickGameAdapter;
import com.nearme.gamecenter.sdk.operation.apprecommend.request.RecommendRequest;

import host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The game recommendations: the app store's apps and the quick games, and an app's launch. */
@RunWith(RobolectricTestRunner.class)
public class RecommendAdapterTest {
    /**
     * A fresh emulated device for each test, started and logged in as alice in start().
     */
    private Device device;
    /**
     * Written by the network callback; the test polls it until non-null, so it also signals that
     * the request finished.
     */
    private PushResourceDto resources;

    /**
     * An SDK screen that lists the recommendations: the code names none.
     */
    public static class RecommendPage extends BaseActivity {
        /**
         * Static because the framework creates the page from an intent through its no-argument
         * constructor; it must be set before the page starts, since onCreate reads it.
         */
        static PushResourceDto shown;

        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // An anonymous subclass fills the adapter's list field in its instance initializer,
            // which runs right after the AppStoreAdapter constructor, so the rows exist before the
            // list view is attached.
            AppStoreAdapter apps = new AppStoreAdapter(this, 4) {
                {
                    mDataList.addAll(shown.getApkGames());
                }
            };
            apps.setBanners(new HashMap<>());
            QuickGameAdapter quickGames = new QuickGameAdapter(this, 2) {
                {
                    mDataList.addAll(shown.getLittleGames());
                }
            };
            quickGames.setBanners(new HashMap<>());
            LinearLayout lists = new LinearLayout(this);
            lists.setOrientation(LinearLayout.VERTICAL);
            ListView appList = new ListView(this);
            appList.setAdapter(apps);
            // Width -1 is MATCH_PARENT, and a zero height with weight 1 lets the two lists split
            // the column's height evenly, so both stay on screen for the finds below.
            lists.addView(appList, new LinearLayout.LayoutParams(-1, 0, 1));
            ListView quickGameList = new ListView(this);
            quickGameList.setAdapter(quickGames);
            lists.addView(quickGameList, new LinearLayout.LayoutParams(-1, 0, 1));
            // Both adapters are bound before setContentView, so the first layout pass already
            // builds their rows.
            setContentView(lists);
        }
    }

    @Before
    public void start() throws Exception {
        device = new Device().start();
        device.login("alice");
        // Five apps and one quick game; only the first app's package, racer, gets a launcher
        // activity below.
        device.server.answer("/sdk/push/resource", "{\"apkGames\":["
                + "{\"url\":\"oaps://mk/dt?pkg=com.example.racer\",\"gameName\":\"Racer\",\"downloadDesc\":\"100万\"},"
                + "{\"url\":\"oaps://mk/dt?pkg=com.example.chess\",\"gameName\":\"Chess\",\"downloadDesc\":\"20万\"},"
                + "{\"url\":\"oaps://mk/dt?pkg=com.example.farm\",\"gameName\":\"Farm\",\"downloadDesc\":\"5万\"},"
                + "{\"url\":\"oaps://mk/dt?pkg=com.example.golf\",\"gameName\":\"Golf\",\"downloadDesc\":\"3万\"},"
                + "{\"url\":\"oaps://mk/dt?pkg=com.example.kart\",\"gameName\":\"Kart\",\"downloadDesc\":\"1万\"}],"
                + "\"littleGames\":[{\"url\":\"hap://game/com.example.puzzle\",\"gameName\":\"Puzzle\","
                + "\"playerNumDesc\":\"3万人在玩\"}]}");
        ComponentName racer = new ComponentName("com.example.racer", "com.example.racer.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter on racer's Main activity lets the package manager resolve a
        // launch intent for com.example.racer.
        shadowOf(device.app.getPackageManager()).addActivityIfNotPresent(racer);
        shadowOf(device.app.getPackageManager()).addIntentFilterForActivity(racer, launcher);
    }

    @After
    public void close() {
        Screens.close(device);
    }

    /**
     * Clears the recorded intents first, so get(0) is the intent from this tap and not from an
     * earlier one.
     */
    private Intent tapFirstApp() {
        device.played.clear();
        assertTrue(device.click("gcsdk_ar_appstore_icon1"));
        // The launch may follow the ticket request, so the device idles until an intent is
        // recorded.
        assertTrue(device.idleUntil(() -> !device.played.isEmpty(), 50));
        return device.played.get(0);
    }

    @Test
    public void appsAndQuickGamesFromTheServerShowAndAnAppLaunchesWithItsTicketOrWithout() throws Exception {
        NetworkManager.getInstance().sendRequest(new RecommendRequest("1", "demo"), new NetworkCallback<PushResourceDto>() {
            @Override
            public void onDtoResponse(PushResourceDto dto) {
                resources = dto;
            }

            @Override
            public void onDtoIgnore(String code, String message) {
            }
        });
        // The callback runs asynchronously; the assertion fails if the answer goes to onDtoIgnore
        // instead, which leaves resources null.
        assertTrue(device.idleUntil(() -> resources != null, 50));
        // The first constructor argument, "1", is sent as the platCode query parameter.
        assertTrue(device.server.received("/sdk/push/resource").get(0).query.contains("platCode=1"));
        RecommendPage.shown = resources;
        Intent page = new Intent(SdkUtil2.getApiPluginContext(), RecommendPage.class)
                .putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
        IntentLauncher.startActivity(SdkUtil2.getApiPluginContext(), page);
        assertNotNull(Screens.await(device, RecommendPage.class));

        // Five apps in rows of four, and the quick game.
        assertNotNull(device.find("Kart"));
        // The server gave "100万"; the adapter shows it with 次下载 appended.
        assertNotNull(device.find("100万次下载"));
        assertNotNull(device.find("Puzzle"));
        assertNotNull(device.find("3万人在玩"));

        // A tap on an app asks for its ticket and launches it with the ticket.
        device.server.answer("/sdk/push/ticket", "{\"ticket\":\"T-1\"}");
        Intent launch = tapFirstApp();
        assertEquals("com.example.racer", launch.getComponent().getPackageName());
        // The ticket from the answer is passed on as the launch intent's "ticket" string extra.
        assertEquals("T-1", launch.getStringExtra("ticket"));
        // The ticket request carries the logged-in user's token, TOKEN_alice for alice.
        assertTrue(device.server.received("/sdk/push/ticket").get(0).query.contains("token=TOKEN_alice"));
        assertTrue(device.find("gcsdk_gr_appstore_setup_btn").isEnabled());

        // Without a ticket it still launches.
        device.server.answer("/sdk/push/ticket", 500, "{}");
        launch = tapFirstApp();
        assertEquals("com.example.racer", launch.getComponent().getPackageName());
        // The intent still targets racer, only without the extra.
        assertFalse(launch.hasExtra("ticket"));
    }
}
