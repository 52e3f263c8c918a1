package com.nearme.game.service.overseaassetstransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nearme.game.service.account.DefaultAccountManager;
import com.nearme.game.service.overseaassetstransfer.activity.AssetsTransferGuideActivity;
import com.nearme.gamecenter.server.StandInServer;
import com.nearme.plugin.framework.activity.PluginProxyActivity;
import com.oppo.usercenter.sdk.a_2;

import demo.JSBridge;
import demo.MainActivity;
import host.Device;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The login answers a transfer code: the transfer dialog of its type, and the guide screen that its
 * authorize button opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OverseaTransferTest {
    /**
     * Accounts reply template: the %s is the code that selects which transfer dialog login shows,
     * and msg moved is the text assertGameExited expects to be gone.
     */
    private static final String ACCOUNTS = "{\"code\":\"%s\",\"msg\":\"moved\",\"userDto\":{\"userId\":\"u1\","
            + "\"userName\":\"bob\",\"userStatus\":\"normal\",\"realNameStatus\":\"AUTHENTICATED\",\"age\":20},"
            + "\"gameAccounts\":[{\"id\":\"alt1\",\"userId\":\"u1\",\"accountName\":\"Hero\"}]}";
    /**
     * First page of players has total 7 but only five list entries, so the guide shows five rows
     * plus a more button until a second page brings the rest.
     */
    private static final String PLAYERS = "{\"total\":7,\"gamePlayerInfoList\":[{\"gameName\":\"Demo\","
            + "\"playerName\":\"P1\"},{},{},{},{}]}";
    private Device device;

    @Before
    public void start() throws Exception {
        device = new Device().start();
        device.server.answer("/sdk/switch", "{}")
                .answer("/sdk/asset/query", "{\"kebi\":1250,\"vipInfo\":{\"vipLevel\":2,\"userPoints\":900},\"nonce\":\"n1\"}")
                .answer("/sdk/asset/players", PLAYERS)
                .answer("/sdk/asset/sms/code", "{\"code\":\"200\"}")
                .answer("/sdk/asset/sms/login", "{\"code\":\"200\",\"userName\":\"carol\",\"sdkSmsLoginToken\":\"CN_carol\"}")
                .answer("/sdk/asset/validate", "{\"code\":\"200\"}")
                .answer("/sdk/asset/authorize", "{\"code\":\"200\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        JSBridge.getChannelID(new JSONObject());
        JSBridge.initSDK(new JSONObject());
        // Waits, bounded by 100, for more than one call to reach ExportJavaFunction before signing
        // in; a timeout here is not treated as a failure.
        device.idleUntil(() -> ExportJavaFunction.calls.size() > 1, 100);
        a_2.signIn("bob");
    }

    @After
    public void stop() {
        // Stops the server and signs out, so each test begins from its own setup sign-in.
        device.server.stop();
        a_2.signOut();
    }

    /** The game logs in and the server answers the code: the dialog shows with its title. */
    private void login(String code, String title) {
        // Set before JSBridge.login, so the accounts request that this login makes gets this code.
        device.server.answer("/sdk/user/accounts", String.format(ACCOUNTS, code));
        JSBridge.login(new JSONObject());
        // The code is the failure message, so a timeout names which code never produced its
        // dialog.
        assertTrue(code, device.idleUntil(() -> device.find(title) != null, 100));
    }

    private void assertGameExited() {
        // The game counts as exited once no activity is left and the moved message can no longer
        // be found.
        assertTrue(device.idleUntil(() -> device.activities().isEmpty(), 100));
        assertNull(device.find("moved"));
    }

    private List<StandInServer.Received> accountRequests() {
        return device.server.received("/sdk/user/accounts");
    }

    /** The guide screen, opened from the type 3 dialog. */
    private AssetsTransferGuideActivity openGuide() {
        // Code 425 gives the dialog whose authorize button leads to the guide.
        return openGuide("425", "该账号未授权资产搬家", "授权搬家");
    }

    private AssetsTransferGuideActivity openGuide(String code, String title, String button) {
        login(code, title);
        assertNotNull(device.find("退出游戏"));
        assertTrue(device.click(button));
        // The wait's result is not asserted; two activities are expected once the guide's proxy
        // sits above the game.
        device.idleUntil(() -> device.activities().size() == 2, 30);
        // The guide runs as a plug-in inside PluginProxyActivity, so the activity under test is
        // fetched with getPlugin.
        return (AssetsTransferGuideActivity) ((PluginProxyActivity) device.top()).getPlugin();
    }

    private String text(String id) {
        // find takes either a view id name or visible text; text() is only given ids whose view is
        // a TextView.
        return ((TextView) device.find(id)).getText().toString();
    }

    @Test
    public void newAccountExitsTheGame() {
        login("403", "该账号为新账号");
        assertNotNull(device.find("切换账号"));
        assertTrue(device.click("退出游戏"));
        assertGameExited();
    }

    @Test
    public void authorizedAccountSwitchesAccount() {
        login("421", "该账号已授权资产搬家");
        // Switching account is expected to log in again as alice; the 500 answer only gives that
        // second accounts request a reply.
        a_2.signIn("alice");
        device.server.answer("/sdk/user/accounts", "{\"code\":\"500\"}");
        assertNotNull(device.find("退出游戏"));
        assertTrue(device.click("切换账号"));
        assertTrue(device.idleUntil(() -> accountRequests().size() >= 2, 200));
        // The second request, at index 1, must carry alice's token, which shows the switch used
        // the newly signed-in user.
        assertTrue(accountRequests().get(1).query, accountRequests().get(1).query.contains("token=TOKEN_alice"));
    }

    @Test
    public void unauthorizedAccountOpensTheGuideForIt() {
        AssetsTransferGuideActivity guide = openGuide();
        assertEquals("bob", text("gcsdk_assets_transfer_oversea_account_username"));
        // The guide is launched with the overseas user's token as an intent extra.
        assertEquals("TOKEN_bob", guide.getIntent().getStringExtra(AssetsTransferGuideActivity.tokenExtraKey));
        assertNotNull(device.find("该账号未授权资产搬家"));
    }

    @Test
    public void failedTransferReauthorizes() {
        openGuide("423", "资产搬家失败", "重新授权");
        assertEquals("bob", text("gcsdk_assets_transfer_oversea_account_username"));
    }

    @Test
    public void failedTransferEntersTheGame() {
        login("424", "资产搬家失败");
        assertNotNull(device.find("切换账号"));
        assertTrue(device.click("进入游戏"));
        // Entering the game caches bob's token in the account manager, which is read back through
        // flushCaches.
        assertEquals("TOKEN_bob", DefaultAccountManager.flushCaches().getGameToken());
    }

    @Test
    public void transferringExitsOnGotIt() {
        login("422", "资产搬家中");
        assertTrue(device.click("知道了"));
        assertGameExited();
    }

    @Test
    public void guideAuthorizesTheTransferAndTheLoginGoesOn() throws Exception {
        openGuide();
        // The asset query answered kebi 1250, and the guide displays it as 12.
        assertTrue(device.idleUntil(() -> text("gcsdk_assets_transfer_kebi_number").equals("可币 12"), 30));
        // vipLevel 2 and userPoints 900 from the same query make up this label.
        assertEquals("琥珀V2（900 积分）", text("gcsdk_assets_transfer_amber_level"));
        ListView list = (ListView) device.find("gcsdk_transfer_await_assets");
        assertTrue(device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 30));
        // The second page brings two more players, so 5 + 2 reaches the total of 7.
        device.server.answer("/sdk/asset/players", "{\"total\":7,\"gamePlayerInfoList\":[{},{}]}");
        assertTrue(device.click("查看更多"));
        assertTrue(device.idleUntil(() -> list.getAdapter().getCount() == 7, 30));
        // With all 7 players loaded, the more button is hidden.
        assertEquals(View.GONE, device.find("gcsdk_transfer_await_assets_more").getVisibility());
        // The second page request starts at offset 5, the number of players already shown.
        assertTrue(device.server.received("/sdk/asset/players").get(1).body.contains("\"start\":5"));

        assertTrue(device.click("gcsdk_assets_transfer_login_card"));
        ((TextView) device.find("gcsdk_mainland_login_phone")).setText("13800000000");
        assertTrue(device.click("gcsdk_mainland_login_get_code"));
        ((TextView) device.find("gcsdk_mainland_login_code")).setText("1234");
        assertTrue(device.click("gcsdk_mainland_login_btn"));
        // The SMS login answered userName carol, which is shown as the mainland account.
        assertTrue(device.idleUntil(() -> text("gcsdk_assets_transfer_mainland_account_username").equals("carol"), 30));
        // The nonce n1 returned by the asset query is sent back with the SMS login.
        assertTrue(device.server.received("/sdk/asset/sms/login").get(0).body.contains("\"nonce\":\"n1\""));

        assertTrue(device.click("gcsdk_assets_transfer_confirm_btn"));
        assertTrue(device.idleUntil(() -> device.find("uc_verify_code") != null, 30));
        ((TextView) device.find("uc_verify_code")).setText("5678");
        // Gives the login that follows authorization an accounts reply without a transfer code, so
        // no transfer dialog comes back.
        device.server.answer("/sdk/user/accounts", "{\"code\":\"500\"}");
        assertTrue(device.click("Verify"));
        assertTrue(device.idleUntil(() -> !device.server.received("/sdk/asset/authorize").isEmpty(), 30));
        JSONObject authorize = new JSONObject(device.server.received("/sdk/asset/authorize").get(0).body);
        assertEquals("TOKEN_bob", authorize.getString("overseaToken"));
        assertEquals("CN_carol", authorize.getString("mainlandToken"));
        // The ticket joins the overseas token and the 5678 typed into the verify field.
        assertEquals("TICKET_TOKEN_bob_5678", authorize.getString("ticket"));
        assertTrue(device.idleUntil(() -> accountRequests().size() > 1, 30));
        assertNull(device.find("该账号未授权资产搬家"));
        assertTrue(device.idleUntil(() -> device.activities().size() <= 1, 40));
    }

    @Test
    public void refusalShowsWhyTheTransferIsNotAllowed() {
        // Validate answers 71001, the refusal whose explanation this test expects to see.
        device.server.answer("/sdk/asset/validate", "{\"code\":\"71001\"}");
        AssetsTransferGuideActivity guide = openGuide();
        assertTrue(device.click("gcsdk_assets_transfer_login_card"));
        assertTrue(device.click("gcsdk_mainland_login_btn"));
        // With empty phone and code fields, waits for the confirm button to become enabled after
        // the mainland login.
        assertTrue(device.idleUntil(() -> device.find("gcsdk_assets_transfer_confirm_btn").isEnabled(), 30));
        assertTrue(device.click("gcsdk_assets_transfer_confirm_btn"));
        assertTrue(device.idleUntil(() -> device.find("国内账号能量值不为零，不能搬家") != null, 30));
        assertTrue(device.click("知道了"));
        assertNull(device.find("国内账号能量值不为零，不能搬家"));
        assertFalse(guide.isFinishing());
    }

    @Test
    public void noNetworkShowsTheRetryView() {
        ConnectivityManager cm = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        login("425", "该账号未授权资产搬家");
        // Disconnected only after login, so only the guide sees no network; the same NetworkInfo
        // is switched back later.
        shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertTrue(device.click("授权搬家"));
        device.idleUntil(() -> device.activities().size() == 2, 30);
        assertEquals(View.VISIBLE, device.find("gcsdk_assets_transfer_no_network_view").getVisibility());
        // With no network, the guide sends no asset query.
        assertTrue(device.server.received("/sdk/asset/query").isEmpty());

        shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
        assertTrue(device.click("gcsdk_no_network_retry"));
        // Retry hides the no-network view at once, and the query then loads the balance.
        assertEquals(View.GONE, device.find("gcsdk_assets_transfer_no_network_view").getVisibility());
        assertTrue(device.idleUntil(() -> text("gcsdk_assets_transfer_kebi_number").equals("可币 12"), 30));
    }
}
