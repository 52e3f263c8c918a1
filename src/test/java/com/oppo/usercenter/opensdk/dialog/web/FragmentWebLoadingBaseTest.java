/*
 * Tests the web page fragment hosted in a proxied user-center screen. Online, it loads its start
 * URL and shows the web container once the page finishes. Back presses go first to the page, then
 * to the error view when offline, then close the screen. Opened offline, it shows the error view
 * and loads nothing, and a tap on the error view retries once the network is back.
 */
package com.oppo.usercenter.opensdk.dialog.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.nearme.plugin.framework.activity.PluginProxyActivity;
import com.oppo.usercenter.opensdk.R;
import com.oppo.usercenter.opensdk.UcTestHost;
import com.oppo.usercenter.opensdk.adapter.UCActivityAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FragmentWebLoadingBaseTest {
    private static final String URL = "https://uc.example/help?interruptbackkey=true";

    private static FragmentWebLoadingBase openPage(PluginProxyActivity screen) {
        FragmentWebLoadingBase page = FragmentWebLoadingBase.newInstance();
        Bundle args = new Bundle();
        args.putString(FragmentWebLoadingBase.INIT_URL_KEY, URL);
        args.putString(FragmentWebLoadingBase.DEFAULT_TITLE_KEY, "help");
        page.setArguments(args);
        // commitNow adds the fragment synchronously, so its views and WebView exist when the test
        // reads them.
        screen.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private final ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * The default active network, captured once so setOnline can restore it after switching to no
     * network.
     */
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();

    private void setOnline(boolean online) {
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void loadsTheUrlAndGoesBackThroughThePage() {
        PluginProxyActivity screen = UcTestHost.open(UCActivityAdapter.class);
        FragmentWebLoadingBase page = openPage(screen);
        assertEquals(URL, shadowOf(page.getWebView()).getLastLoadedUrl());

        // Robolectric's WebView loads nothing, so the test calls the page-finished hook itself;
        // idling 50 ms then runs main-looper work due within that time.
        shadowOf(page.getWebView()).getWebViewClient().onPageFinished(page.getWebView(), URL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.GONE, screen.findViewById(R.id.web_error_view).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wv_container).getVisibility());

        screen.onBackPressed();
        // Online, the back press is handed to the page as a script call instead of closing the
        // screen.
        assertEquals("javascript:if(window.back){back()}", shadowOf(page.getWebView()).getLastLoadedUrl());

        setOnline(false);
        screen.onBackPressed();
        assertEquals("offline, back shows the error view", View.VISIBLE,
                screen.findViewById(R.id.web_error_view).getVisibility());
        screen.onBackPressed();
        assertTrue("back on the error view closes the page", screen.isFinishing());
    }

    @Test
    public void showsTheErrorViewOffline() {
        setOnline(false);
        PluginProxyActivity screen = UcTestHost.open(UCActivityAdapter.class);
        FragmentWebLoadingBase page = openPage(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.web_error_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.wv_container).getVisibility());
        // A null last URL means no load was attempted while offline.
        assertEquals(null, shadowOf(page.getWebView()).getLastLoadedUrl());

        setOnline(true);
        screen.findViewById(R.id.web_error_view).performClick();
        assertEquals("a tap retries", URL, shadowOf(page.getWebView()).getLastLoadedUrl());
    }
}
