/*
 * Robolectric tests for H5Fragment, a dialog fragment that holds a WebView. setUp shows the
 * fragment inside a PluginProxyActivity running the empty Host screen, runs the fragment
 * transaction and finds the WebView by walking the view tree, so each test starts with the page
 * already loaded. The first test drives the JavaScript bridge object the fragment registers, the
 * back key against the WebView history, and the bridge's close. The second calls the fragment's
 * WebViewClient directly to check which pages get the bridge script, which requests it intercepts
 * and which URL schemes go to other apps.
 */
package com.nearme.gamecenter.sdk.framework.ui.fragment.subclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.webview.common.JsBridge;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class H5FragmentTest {

    /** The SDK screen that hosts the dialog. */
    public static class Host extends BaseActivity {
    }

    /**
     * The page the fragment gets through its "url" argument; the tests append paths and queries to
     * it so they stay on the same https host.
     */
    private static final String URL = "https://m.heytap.com/help";

    private PluginProxyActivity proxy;
    private H5Fragment fragment;
    private WebView webView;

    @Before
    public void setUp() {
        // Set first, so the plug-in context is in place before the proxy activity and the fragment
        // are created in the steps below.
        SdkUtil2.setApiPluginContext(RuntimeEnvironment.getApplication());
        // LAUNCH_COMPONENT tells the proxy activity which screen class to run, here the empty Host
        // subclass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginProxyActivity.class)
                .putExtra(PluginProxyActivity.LAUNCH_COMPONENT, Host.class.getName());
        proxy = Robolectric.buildActivity(PluginProxyActivity.class, intent).setup().get();
        Bundle args = new Bundle();
        args.putString("url", URL);
        fragment = new H5Fragment();
        fragment.setArguments(args);
        fragment.show(proxy.getFragmentManager(), "h5");
        // show() only queues a transaction; running it now makes getView() non-null for the
        // WebView search that follows.
        proxy.getFragmentManager().executePendingTransactions();
        webView = findWebView(fragment.getView());
    }

    /**
     * Depth-first search in child order that returns the first WebView found, or null when the
     * tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Android's WebView hands key events on to its OnKeyListener; Robolectric's drops them. */
    private boolean pressBack() {
        // The listener is read from View's private ListenerInfo by reflection and called with a
        // back key-down event; its return value says whether the fragment consumed the key.
        Object listenerInfo = ReflectionHelpers.getField(webView, "mListenerInfo");
        View.OnKeyListener listener = ReflectionHelpers.getField(listenerInfo, "mOnKeyListener");
        return listener.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * A dynamic proxy stands in for the request: getUrl returns the parsed URL, methods returning
     * boolean answer false, and all others return null, which is all the client methods under test
     * read.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(H5FragmentTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (p, method, args) -> "getUrl".equals(method.getName()) ? Uri.parse(url)
                        : method.getReturnType() == boolean.class ? false : null);
    }

    @Test
    public void loadsItsUrlAnswersTheBridgeAndGoesBackThroughHistory() {
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        JsBridge.NativeBridge bridge = (JsBridge.NativeBridge) shadowOf(webView).getJavascriptInterface(JsBridge.NAME);
        bridge.showMessage("Help center");
        bridge.hideProgress();
        // The bridge calls post their UI work to the main looper, so the looper is drained before
        // the title text and the hidden title area are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Help center", fragment.titleText.getText().toString());
        assertEquals(View.GONE, fragment.titleArea.getVisibility());

        // Two history entries let the WebView go back, so back moves one page instead of closing.
        // The single goBack call and the still-added fragment confirm this.
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory(URL + "/faq");
        assertTrue(pressBack());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(fragment.isAdded());

        // close() removes the fragment and finishes the proxy activity once the looper has run.
        bridge.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void bridgeScriptOnlyForWhitelistedHttpsAndOtherSchemesLeaveTheWebView() throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A page on the listed https host with stb=0 hides the title area, and a javascript: URL
        // naming the bridge becomes the last load.
        client.onPageStarted(webView, URL + "?stb=0", null);
        assertEquals(View.GONE, fragment.titleArea.getVisibility());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains(JsBridge.NAME));
        // On that host, requests for the bridge script path are answered by the client itself
        // rather than going to the network.
        assertEquals(280, client.shouldInterceptRequest(webView, request(URL + "/__ISCbridge.js")).getStatusCode());

        // A plain http page on the same host, and an https page whose host only begins with the
        // listed name, get no script: the last load stays the page itself and the title area shows
        // again.
        webView.loadUrl("http://m.heytap.com/plain");
        client.onPageStarted(webView, "http://m.heytap.com/plain", null);
        client.onPageStarted(webView, "https://heytap.com.evil.example/page", null);
        assertEquals(View.VISIBLE, fragment.titleArea.getVisibility());
        assertEquals("http://m.heytap.com/plain", shadowOf(webView).getLastLoadedUrl());
        // Returning null for that host leaves the request to the WebView's normal loading.
        assertNull(client.shouldInterceptRequest(webView, request("https://heytap.com.evil.example/__ISCbridge.js")));

        // A non-http scheme is consumed (true) and started as an ACTION_VIEW intent with the same
        // URI; an https link on the listed host returns false and stays in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("oaps://mk/home")));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("oaps://mk/home", started.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(webView, request(URL + "/next")));

        // With no history left, back destroys the WebView, and after the looper runs the fragment
        // is removed.
        assertTrue(pressBack());
        assertTrue(shadowOf(webView).wasDestroyCalled());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
    }
}
