/*
 * Opens the notice page through OperaAdActivity and exercises it from the outside. The tests cover
 * its title, its back and close buttons, and a jump link handled by an installed app. They also
 * cover the no-more-show preference, the web file chooser and the objects the page reaches through
 * the JavaScript bridge. Each test starts from the same screen, fragment and WebView found in the
 * @Before step, and the device is closed afterwards.
 */
package com.nearme.gamecenter.sdk.operation.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.Screens;
import com.nearme.gamecenter.sdk.operation.WebviewFragment;
import com.nearme.gamecenter.sdk.operation.webview.browser.NMActionHandler;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperaAdActivityTest {
    /**
     * The notice URL that is launched. The loaded URL is compared against it as a prefix, because
     * query parameters are appended before loading.
     */
    private static final String PAGE = "https://notice.example/page";

    private Device device;
    private Application app;
    private PluginProxyActivity screen;
    private WebviewFragment fragment;
    private WebView web;

    @Before
    public void openNoticePage() throws Exception {
        device = new Device().start();
        app = device.app;
        // The game center is installed and handles oaps:// links.
        ComponentName gameCenter = new ComponentName("com.nearme.gamecenter", "com.nearme.gamecenter.Home");
        // The package manager shadow gets an activity with a launcher filter and a VIEW filter for
        // the oaps scheme. Without them the jump button's link would resolve to nothing and no
        // activity start could be observed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gameCenter);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gameCenter, launcher);
        IntentFilter oaps = new IntentFilter(Intent.ACTION_VIEW);
        oaps.addCategory(Intent.CATEGORY_DEFAULT);
        oaps.addDataScheme("oaps");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gameCenter, oaps);

        OperaAdActivity.launch(SdkUtil2.getApiPluginContext(), PAGE, "Notice", false, "oaps://gc/home", 1, 7L,
                true, true, true);
        screen = Screens.await(device, OperaAdActivity.class);
        // The page lives in a WebviewFragment added under its class name, so the lookup by that
        // tag finds it. Its WebView is the object every test drives.
        fragment = (WebviewFragment) screen.getFragmentManager().findFragmentByTag(WebviewFragment.class.getName());
        web = fragment.getView().findViewById(R.id.webview);
    }

    @After
    public void close() {
        Screens.close(device);
    }

    @Test
    public void showsThePageGoesBackThroughHistoryJumpsAndRemembersNoMoreShow() {
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(PAGE + "?imei="));
        View page = fragment.getView();
        assertEquals("Notice", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

        // Two history entries let the WebView go back. The back button then calls goBack once
        // instead of finishing the screen.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(PAGE + "/rules");
        page.findViewById(R.id.back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        View jump = page.findViewById(R.id.jump_btn);
        assertEquals(View.VISIBLE, jump.getVisibility());
        jump.performClick();
        // The jump started an activity whose data is the oaps link passed at launch.
        assertEquals("oaps://gc/home", shadowOf(app).getNextStartedActivity().getDataString());

        CheckBox noMoreShow = page.findViewById(R.id.no_more_show);
        // The checkbox is ticked, unticked and ticked again, and the stored flag follows its
        // latest state each time: false after the untick, true after the final tick.
        noMoreShow.setChecked(true);
        noMoreShow.setChecked(false);
        assertFalse(PreferenceUtil.getInstance().getBoolean("no_more_show_this_opera_ad"));
        noMoreShow.setChecked(true);
        assertTrue(PreferenceUtil.getInstance().getBoolean("no_more_show_this_opera_ad"));

        page.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void chosenFileReachesThePageAndACancelAnswersIt() {
        // The one-element arrays are mutable holders that the lambda can write to. The first keeps
        // the last value handed to the page, and the second counts the callbacks.
        Uri[][] chosen = new Uri[1][];
        int[] answers = {0};
        ValueCallback<Uri[]> pageInput = value -> {
            chosen[0] = value;
            answers[0]++;
        };
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The chooser's parameters return a fixed GET_CONTENT intent. receiveResult can then
        // answer exactly that intent as if the picker had returned.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return chooser;
            }
        };
        fragment.getChromeClient().onShowFileChooser(web, pageInput, params);
        // An OK result whose data is a content URI should reach the page's callback as a
        // one-element array.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/1")));

        assertNotNull(chosen[0]);
        assertEquals("content://photos/1", chosen[0][0].toString());

        // the chooser opened again and left without a file: the page hears that nothing was chosen
        fragment.getChromeClient().onShowFileChooser(web, pageInput, params);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers[0]);
        // The cancel still calls the callback, which makes two calls in all, but it passes null
        // instead of an array.
        assertNull(chosen[0]);
    }

    @Test
    public void jsBridgesAnswerThePage() throws Exception {
        NMActionHandler android = (NMActionHandler) shadowOf(web).getJavascriptInterface("android");
        // The bridge answers with the strings "TRUE" and "FALSE" rather than booleans. The test's
        // own package counts as installed and the made-up one does not.
        assertEquals("TRUE", android.isInstalled(app.getPackageName()));
        assertEquals("FALSE", android.isInstalled("com.not.installed"));
        // The fixed value, login info and clipboard text show each native call answering
        // synchronously with no user logged in.
        assertEquals("0", android.callNativeApi("{\"api\":\"tool\",\"type\":\"get_score\"}"));
        assertEquals(222, android.getSdkJarVersion());
        assertEquals("{\"isLogin\":false}", android.getLoginInfo());
        android.clipboardText("code-123");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        android.openWebView("Forum", "https://bbs.example/forum.php?tid=1", "1");
        // The forum link opens FullScreenWebviewActivity and loads the URL unchanged. The other
        // link opens a new OperaAdActivity that carries its URL in the KEY_OPERA_URL extra.
        PluginProxyActivity forum = Screens.await(device, FullScreenWebviewActivity.class);
        WebView forumPage = forum.findViewById(R.id.webview);
        assertEquals("https://bbs.example/forum.php?tid=1", shadowOf(forumPage).getLastLoadedUrl());
        android.openWebView("Act", "https://act.example/a", "1");
        assertEquals("https://act.example/a",
                Screens.await(device, OperaAdActivity.class).getIntent().getStringExtra(OperaAdActivity.KEY_OPERA_URL));

        ((WebviewFragment.UserActionHandler) shadowOf(web).getJavascriptInterface("user")).dismissProgressBar();
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.loading_view).getVisibility());
        android.closePage();
        assertTrue(screen.isFinishing());
    }
}
