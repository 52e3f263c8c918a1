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

import org.junit.After;
import org.junit.Before;

import java.time.Duration;

/**
 * A test of the home: a new game process with alice logged in through the account manager, the
 * home opened as the buoy opens it, and its pages as they show.
 */
public abstract class HomeCase {
    protected Device device;

    @Before
    public void startGame() throws Exception {
        device = new Device().start();
        AccountInfo alice = new AccountInfo();
        alice.setUid("u1");
        alice.setUsername("alice");
        alice.setStatus("normal");
        alice.setTokenKey("TOKEN_alice");
        ((DefaultAccountManager) ServiceLocator.getService(AccountInterface.class))
                .setCurrentLoginAccount(alice, new AltInfo(), true);
    }

    @After
    public void closeGame() {
        Screens.close(device);
    }

    /** The buoy's tap (0) or its unusual-trade bubble (1): the home opens over the game. */
    protected PluginProxyActivity open(int jumpPage) {
        Intent intent = new Intent(SdkUtil2.getApiPluginContext(), HomeActivity.class)
                .putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true)
                .putExtra(OperationConstants.JUMP_PAGE_KEY, jumpPage);
        IntentLauncher.startActivity(SdkUtil2.getApiPluginContext(), intent);
        return Screens.await(device, HomeActivity.class);
    }

    /** A link posted on the event bus, as a pop-up's or an award's jump does, while the home runs. */
    protected void follow(String url) {
        EventBusHelper.getInstance().post(url);
        device.idle();
    }

    /** The page of that class showing in the home, or null. */
    @SuppressWarnings("unchecked")
    protected <T extends DialogFragment> T page(Class<T> page) {
        PluginProxyActivity home = Screens.top(device, HomeActivity.class);
        return home == null ? null : (T) home.getFragmentManager().findFragmentByTag(page.getName());
    }

    /**
     * Lets the main looper run until an intent for a URI with that start goes to another app (the
     * device plays none of them), and returns it; null when none does.
     */
    protected Intent startedElsewhere(String uriStart) {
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
    protected <T extends DialogFragment> T await(Class<T> page) {
        device.idleUntil(() -> page(page) != null && page(page).getView() != null, 50);
        return page(page);
    }
}
