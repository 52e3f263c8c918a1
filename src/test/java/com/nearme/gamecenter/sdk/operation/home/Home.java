package com.nearme.gamecenter.sdk.operation.home;

import android.app.DialogFragment;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nearme.game.service.account.DefaultAccountManager;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.launcher.IntentLauncher;
import com.nearme.gamecenter.sdk.operation.OperationConstants;
import com.nearme.gamecenter.sdk.operation.Screens;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import host.Device;

import java.time.Duration;

/**
 * The home as the tests open it: a game process with alice logged in, the home opened as the buoy
 * opens it, and its pages as they show.
 */
public class Home {

    /** A new game process with alice's account logged in through the account manager. */
    public static Device start() throws Exception {
        Device device = new Device().start();
        AccountInfo alice = new AccountInfo();
        alice.setUid("u1");
        alice.setUsername("alice");
        alice.setStatus("normal");
        alice.setTokenKey("TOKEN_alice");
        ((DefaultAccountManager) ServiceLocator.getService(AccountInterface.class))
                .setCurrentLoginAccount(alice, new AltInfo(), true);
        return device;
    }

    /** The buoy's tap (0) or its unusual-trade bubble (1): the home opens over the game. */
    public static PluginProxyActivity open(Device device, int jumpPage) {
        Intent intent = new Intent(SdkUtil2.getApiPluginContext(), HomeActivity.class)
                .putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true)
                .putExtra(OperationConstants.JUMP_PAGE_KEY, jumpPage);
        IntentLauncher.startActivity(SdkUtil2.getApiPluginContext(), intent);
        return Screens.await(device, HomeActivity.class);
    }

    /** A link posted on the event bus, as a pop-up's or an award's jump does, while the home runs. */
    public static void follow(Device device, String url) {
        EventBusHelper.getInstance().post(url);
        device.idle();
    }

    /** The page of that class showing in the home, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T page(Device device, Class<T> page) {
        PluginProxyActivity home = Screens.top(device, HomeActivity.class);
        return home == null ? null : (T) home.getFragmentManager().findFragmentByTag(page.getName());
    }

    /**
     * Lets the main looper run until an intent for a URI with that start goes to another app (the
     * device plays none of them), and returns it; null when none does.
     */
    public static Intent startedElsewhere(Device device, String uriStart) {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent intent; (intent = shadowOf(device.app).getNextStartedActivity()) != null; ) {
                if (intent.getDataString() != null && intent.getDataString().startsWith(uriStart)) {
                    return intent;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    /** Waits for the page of that class to show its view. */
    public static <T extends DialogFragment> T await(Device device, Class<T> page) {
        device.idleUntil(() -> page(device, page) != null && page(device, page).getView() != null, 50);
        return page(device, page);
    }
}
