package com.ixlalor.accountsdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ixlalor.accountsdk.http.HttpClient;
import com.nearme.game.service.account.helper.OnePlusAccountHelper;
import com.nearme.game.service.R;
import com.nearme.gamecenter.server.StandInServer;
import com.nearme.plugin.framework.activity.PluginActivity;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OPAuthProviderImplTest {
    private final StandInServer server = new StandInServer();
    private final OPAuthProviderImpl provider = new OPAuthProviderImpl();

    @After
    public void tearDown() {
        server.stop();
        // Clearing the static server URL keeps one test's server address out of the next test.
        HttpClient.serverUrl = null;
    }

    /** A plug-in screen, as the OnePlus login screen runs, that asks for the authorization. */
    private static PluginActivity loginScreen() {
        // The proxy activity builds the plug-in class named in LAUNCH_COMPONENT, and it is the
        // plug-in, not the proxy, that the provider is handed.
        Intent intent = new Intent().putExtra(PluginProxyActivity.LAUNCH_COMPONENT, PluginActivity.class.getName());
        return (PluginActivity) Robolectric.buildActivity(PluginProxyActivity.class, intent).setup().get().getPlugin();
    }

    /** Waits for the pool thread to start the authorization screen, and opens it. */
    private static ActivityController<PluginProxyActivity> openedAuthorizeScreen() throws InterruptedException {
        Intent started = null;
        // Polls up to 200 times, 10 ms apart (about 2 s at most), running the main looper on each
        // pass so posted work runs, until an activity start has been recorded.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the authorization screen was started", started);
        // The recorded intent must name the authorization screen as the plug-in the proxy is to
        // load.
        assertEquals(OPAuthorizeActivity.class.getName(), started.getStringExtra(PluginProxyActivity.LAUNCH_COMPONENT));
        return Robolectric.buildActivity(PluginProxyActivity.class, started).setup();
    }

    @Test
    public void authorizesThroughTheScreenAndReportsACancel() throws Exception {
        // getResult is read only after the confirm button on the opened screen has been clicked.
        OPAuthFuture<Bundle> granted = provider.authorize(loginScreen(), new OPAuthInfo("3001", ""));
        ActivityController<PluginProxyActivity> screen = openedAuthorizeScreen();
        screen.get().findViewById(R.id.op_authorize_confirm).performClick();
        Bundle result = granted.getResult();
        // A granted result carries a non-empty token and refresh token, and its token time equals
        // its creation time.
        assertFalse(result.getString("token").isEmpty());
        assertFalse(result.getString("refreshToken").isEmpty());
        assertEquals(result.getString("tokenTime"), result.getString("createTime"));

        // Errors are collected in a list so the test can poll for the first one after the screen
        // closes.
        List<Exception> failures = new ArrayList<>();
        OnePlusAccountHelper.login(loginScreen(), new OnePlusAccountHelper.LoginListener() {
            @Override
            public void onResult(Bundle bundle) {
            }

            @Override
            public void onError(Exception e) {
                failures.add(e);
            }
        });
        screen = openedAuthorizeScreen();
        // Going back and then destroying the screen is the cancel path, and the listener must get
        // an OperationCanceledException rather than a result.
        screen.get().onBackPressed();
        screen.destroy();
        // Polls at most 200 times, 10 ms apart, running the main looper each time, until the
        // listener has reported an error.
        for (int i = 0; i < 200 && failures.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the OnePlus login hears the cancel", failures.get(0) instanceof OperationCanceledException);
    }

    @Test
    public void refreshesTheTokenAtTheAccountServer() throws Exception {
        // A success body whose data fields the provider returns in the bundle as strings.
        server.answer("/account/app/token/refresh",
                "{\"data\":{\"token\":\"t2\",\"tokenExpire\":\"7200\",\"tokenTime\":\"100\",\"createTime\":\"50\"}}");
        server.start();
        HttpClient.serverUrl = server.baseUrl();

        Bundle result = provider.refresh(loginScreen(), new OPAuthInfo("3001", "r1")).getResult();
        assertEquals("t2", result.getString("token"));
        assertEquals("7200", result.getString("tokenExpire"));
        // The request body is exactly the app id and the refresh token as JSON, in that order.
        assertEquals("{\"appId\":\"3001\",\"refreshToken\":\"r1\"}",
                server.received("/account/app/token/refresh").get(0).body);

        // A 401 answer with an error body does not throw: its errCode comes back as an int and its
        // errMsg as text in the bundle.
        server.answer("/account/app/token/refresh", 401, "{\"errCode\":1103,\"errMsg\":\"refresh token expired\"}");
        result = provider.refresh(loginScreen(), new OPAuthInfo("3001", "r1")).getResult();
        assertEquals(1103, result.getInt("errCode"));
        assertEquals("refresh token expired", result.getString("errMsg"));

        // A body that is not JSON makes getResult throw AuthenticatorException with that exact
        // message.
        server.answer("/account/app/token/refresh", "not json");
        try {
            provider.refresh(loginScreen(), new OPAuthInfo("3001", "r1")).getResult();
            fail("a broken answer fails the refresh");
        } catch (AuthenticatorException expected) {
            assertEquals("Json String is incorrect.", expected.getMessage());
        }
    }
}
