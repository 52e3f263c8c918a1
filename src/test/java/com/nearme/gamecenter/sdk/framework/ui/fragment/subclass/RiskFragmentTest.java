/*
 * Robolectric tests for RiskFragment, the captcha dialog that loads a local HTML page in a WebView
 * and sends the captcha the page submits to the server for checking. setUp points NetworkConfig at
 * a local test server, registers an AccountInterface proxy that only answers the game token, and
 * subscribes a listener that collects every event posted on the SDK event bus; tearDown reverses
 * both. show() builds the dialog from event and phone arguments inside a proxy activity. submit()
 * feeds a captcha through the page's prompt() and polls for the RiskResult event that the check
 * posts.
 */
package com.nearme.gamecenter.sdk.framework.ui.fragment.subclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.event.Subscriber;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.R;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkConfig;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.RiskHtmlUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.server.StandInServer;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RiskFragmentTest {

    /** The SDK screen that hosts the dialog. */
    public static class Host extends BaseActivity {
    }

    /**
     * Started in setUp and stopped in tearDown; each test sets the captcha-check answer before
     * submitting.
     */
    private final StandInServer server = new StandInServer();
    /**
     * Copy-on-write, so that events added from another thread while submit() iterates the list
     * cannot break the iteration.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * Every posted event, of any type, is appended, including plain strings such as
     * "close_pay_activity".
     */
    private final Subscriber subscriber = events::add;

    @Before
    public void setUp() throws Exception {
        SdkUtil2.setApiPluginContext(RuntimeEnvironment.getApplication());
        server.start();
        NetworkConfig.baseUrl = server.baseUrl();
        // getGameOrSdkOrUCToken answers "game-token", which both the page URL and the check
        // request body carry; every other method returns null.
        ServiceLocator.register(AccountInterface.class, (AccountInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AccountInterface.class},
                (proxy, method, args) -> "getGameOrSdkOrUCToken".equals(method.getName()) ? "game-token" : null));
        EventBusHelper.getInstance().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBusHelper.getInstance().unregister(subscriber);
        server.stop();
    }

    private RiskFragment show() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginProxyActivity.class)
                .putExtra(PluginProxyActivity.LAUNCH_COMPONENT, Host.class.getName());
        PluginProxyActivity proxy = Robolectric.buildActivity(PluginProxyActivity.class, intent).setup().get();
        Bundle args = new Bundle();
        // These feed the page URL's query. As the first test expects, the token, event, client
        // parameter and phone are joined by '&'.
        args.putString(RiskFragment.EVENT_KEY, "pay");
        args.putString(RiskFragment.TEL_KEY, "13800000000");
        RiskFragment fragment = RiskFragment.newInstance(args);
        fragment.show(proxy.getFragmentManager(), "risk");
        proxy.getFragmentManager().executePendingTransactions();
        return fragment;
    }

    /** The page's prompt() with the captcha, then the RiskResult it leads to. */
    private RiskFragment.RiskResult submit(RiskFragment fragment, String captcha) throws Exception {
        // Cleared so that a RiskResult from an earlier submit is not taken as this one's.
        events.clear();
        WebView webView = fragment.getView().findViewById(R.id.gcsdk_risk_h5);
        // The receiver does nothing; only the result's confirmed state is checked below.
        JsPromptResult prompt = new JsPromptResult(result -> { });
        // true means the chrome client handled the prompt, with the captcha passed as its message.
        assertTrue(shadowOf(webView).getWebChromeClient()
                .onJsPrompt(webView, webView.getUrl(), captcha, "", prompt));
        // the page's script goes on: its prompt is answered
        assertTrue(prompt.getResult());
        // Polls for up to 5 s. Each round scans the collected events, advances the main looper by
        // 100 ms and sleeps 10 ms so the check request and its posted callbacks can progress. The
        // assertion fails the test once the deadline passes.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            for (Object event : events) {
                if (event instanceof RiskFragment.RiskResult) {
                    return (RiskFragment.RiskResult) event;
                }
            }
            assertTrue("no RiskResult in 5 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void rightCaptchaClosesTheDialogAndPostsSuccess() throws Exception {
        // Code "200" with status 1 is the answer this test expects to count as a passed check.
        server.answer(UrlConfig.RISK_CAPTCHA_CHECK_URL, "{\"code\":\"200\",\"msg\":\"ok\",\"status\":1}");

        RiskFragment fragment = show();
        // Showing the dialog alone has already posted "close_pay_activity" on the event bus.
        assertTrue(events.contains("close_pay_activity"));
        File page = new File(fragment.getPluginActivity().getFilesDir(), RiskHtmlUtil.HTML_FILE_NAME);
        assertTrue(page.exists());
        WebView webView = fragment.getView().findViewById(R.id.gcsdk_risk_h5);
        assertEquals("file:///" + page.getAbsolutePath() + "?game-token&pay&" + NetworkConfig.CLIENT_PARAM
                + "&13800000000", shadowOf(webView).getLastLoadedUrl());

        RiskFragment.RiskResult result = submit(fragment, "4711");

        // On success the result carries the submitted captcha as its message, and the dialog has
        // been dismissed.
        assertTrue(result.success);
        assertEquals("4711", result.message);
        assertFalse(fragment.isAdded());
        // The first check request's JSON body holds the captcha, token and event.
        String body = server.received(UrlConfig.RISK_CAPTCHA_CHECK_URL).get(0).body;
        assertTrue(body, body.contains("\"captcha\":\"4711\"") && body.contains("\"token\":\"game-token\"")
                && body.contains("\"event\":\"pay\""));
    }

    @Test
    public void refusedCaptchaOrFailedCheckPostsFailureAndKeepsTheDialog() throws Exception {
        RiskFragment fragment = show();

        // A non-200 code fails the result, and its msg becomes the toast.
        server.answer(UrlConfig.RISK_CAPTCHA_CHECK_URL, "{\"code\":\"4001\",\"msg\":\"wrong captcha\"}");
        assertFalse(submit(fragment, "0000").success);
        assertEquals("wrong captcha", ShadowToast.getTextOfLatestToast());

        // An HTTP 500 also fails, but the toast falls back to the
        // gcsdk_request_token_verify_failed string; in both cases the dialog stays added.
        server.answer(UrlConfig.RISK_CAPTCHA_CHECK_URL, 500, "{}");
        assertFalse(submit(fragment, "0001").success);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gcsdk_request_token_verify_failed),
                ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.isAdded());
    }
}
