/*
 * Opens the welfare pages by their fragment keys, with alice logged in, and checks what each shows
 * against canned server answers. The open helper asks FragManagerInterface for the key's fragment
 * and waits until a FragContainerActivity is up and a given text or view id is found. The sent
 * helper collects what the app sent to a path so tests can check request parameters. Keys 5, 10,
 * 15 and 16 have their own tests covering sign-in, flip cards, the voucher shop and the privilege
 * page, and four more keys are only checked to open.
 */
package com.nearme.gamecenter.sdk.operation.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nearme.game.service.ui.activity.FragContainerActivity;
import com.nearme.gamecenter.sdk.base.BaseConfig;
import com.nearme.gamecenter.sdk.framework.interactive.FragManagerInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.operation.Screens;
import com.nearme.gamecenter.server.StandInServer;

import host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The welfare pages that the plug-in's fragment keys open, as the home and the buoy open them. */
@RunWith(RobolectricTestRunner.class)
public class WelfarePagesTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device().start();
        device.login("alice");
    }

    @After
    public void close() {
        Screens.close(device);
    }

    /** Opens the page of the key in its own screen and waits for the view that shows on it. */
    private void open(int key, String shownView) {
        // Each call opens a new screen, even when the same key was opened before. The sign-in test
        // relies on this to reopen its page.
        ServiceLocator.getService(FragManagerInterface.class).newFragment(key);
        assertNotNull(Screens.await(device, FragContainerActivity.class));
        // Fails the test if the view never appears within 30 device rounds.
        assertTrue(device.idleUntil(() -> device.find(shownView) != null, 30));
    }

    /** What the requests to the path sent, in their queries and bodies. */
    private String sent(String path) {
        StringBuilder sent = new StringBuilder();
        for (StandInServer.Received received : device.server.received(path)) {
            // Each request becomes one line of its query, a space and its body. A contains check
            // then matches a value wherever it was sent.
            sent.append(received.query).append(' ').append(received.body).append('\n');
        }
        return sent.toString();
    }

    @Test
    public void signInShowsTheServersDaysMarksTodayWithItsAwardAndIsRefusedASecondTimeThatDay() {
        device.server.answer("/sdk/welfare/sign", "{\"code\":\"200\",\"activityId\":7,\"actTextRule\":\"每日签到领券\",\"unitList\":["
                        + "{\"day\":1,\"awardContent\":\"1元券\",\"signed\":true},{\"day\":2,\"awardContent\":\"2元券\"},{\"day\":3,\"awardContent\":\"3元券\"}]}")
                .answer("/sdk/welfare/sign/in", "{\"code\":\"200\",\"awardType\":1,\"voucher\":{\"amount\":200}}");
        // The page shows the server's three days with their awards and rule text, and it fetches
        // the day list once.
        open(5, "第3天");
        assertNotNull(device.find("2元券"));
        assertNotNull(device.find("每日签到领券"));
        assertEquals(1, device.server.received("/sdk/welfare/sign").size());

        assertTrue(device.click("gcsdk_signin_btn"));
        // The voucher amount of 200 is shown as 2.00, that is 200 divided by 100 with two
        // decimals.
        assertTrue(device.idleUntil(() -> device.find("2.00元可币券") != null, 20));
        // The sign-in request carries the activity id 7 from the day list.
        assertTrue(sent("/sdk/welfare/sign/in").contains("7"));
        assertTrue(device.click("gcsdk_award_button"));
        View dayTwo = (View) device.find("第2天").getParent();
        // After the award dialog closes, day 2 shows its signed mark and the button's text
        // changes. This shows the page updated today's entry, which was the first unsigned day.
        assertEquals(View.VISIBLE, dayTwo.findViewById(com.nearme.gamecenter.sdk.operation.R.id.gcsdk_sign_signed).getVisibility());
        assertEquals("已领取", ((TextView) device.find("gcsdk_signin_btn")).getText().toString());

        // the page opened again the same day: signing in is refused
        open(5, "第3天");
        // The button is disabled, the click still succeeds, and no second sign-in request is sent.
        assertFalse(device.find("gcsdk_signin_btn").isEnabled());
        assertTrue(device.click("gcsdk_signin_btn"));
        assertEquals(1, device.server.received("/sdk/welfare/sign/in").size());
    }

    @Test
    public void theFlipCardsRiskAnswerOpensTheRiskWindowWhoseCloseFetchesTheResultAgainAndFlipsToTheVoucher() {
        device.server.answer("/sdk/welfare/payguide", "{\"code\":\"200\",\"actId\":3,\"isReceived\":false}")
                .answer("/sdk/welfare/payguide/result", "{\"code\":\"50031\",\"msg\":\"risk\",\"event\":\"welfare\",\"tel\":\"13800000000\"}");
        // Key 10 opens the flip-card page, and the test waits until its loading view is gone
        // before tapping the card.
        open(10, "iv_card_front_img");
        assertTrue(device.idleUntil(() -> device.find("loading_view").getVisibility() == View.GONE, 20));

        assertTrue(device.click("iv_card_front_img"));
        assertTrue(device.idleUntil(() -> device.find("gcsdk_risk_h5") != null, 20));
        assertTrue(sent("/sdk/welfare/payguide/result").contains("3"));
        // The risk page URL ends with the user's token, the event and the other fields of the risk
        // answer, joined by ampersands. The global risk state is set to the timed-activity value.
        assertTrue(shadowOf((WebView) device.find("gcsdk_risk_h5")).getLastLoadedUrl().endsWith("?TOKEN_alice&welfare&gcsdk_android&13800000000"));
        assertEquals("RISK_TIMELIMITED_ACTIVITY", BaseConfig.riskState);
        assertEquals(View.VISIBLE, device.find("iv_card_front_img").getVisibility());
        // While the risk window is open, the card stays face up with empty voucher text.
        assertEquals("", ((TextView) device.find("gcsdk_voucher_text")).getText().toString());

        // the player closes the risk window: the result is asked for again, and the card turns to it
        device.server.answer("/sdk/welfare/payguide/result", "{\"code\":\"200\",\"awardType\":1,\"voucherNum\":1,\"voucher\":{\"type\":1,\"amount\":500}}");
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(device.idleUntil(() -> device.server.received("/sdk/welfare/payguide/result").size() == 2, 20));
        assertNull(device.find("gcsdk_risk_h5"));
        // The second answer has an amount of 500, which is shown as 5, again the amount divided by
        // 100.
        assertTrue(device.idleUntil(() -> "获得5元可币券".equals(((TextView) device.find("gcsdk_voucher_text")).getText().toString()), 20));
        assertTrue(device.idleUntil(() -> device.find("iv_card_back_rl").getVisibility() == View.VISIBLE, 30));
        assertEquals(View.GONE, device.find("iv_card_front_img").getVisibility());
    }

    @Test
    public void theVoucherShopShowsItsRoundAndVouchersReloadsAtZeroOpensTheRoundsAndRemembersNoMoreShow() {
        // All shop times are offsets from this server time. The current round started 1000 ms
        // before it and ends 3000 ms after it, and the next round starts an hour later.
        long serverTime = 1_700_000_000_000L;
        device.server.answer("/sdk/vouchershop/round", "{\"code\":\"200\",\"voucherShopDTO\":{\"activityId\":\"R2\",\"activityName\":\"晚场抢券\"},"
                        + "\"roundInfoList\":[{\"startTime\":" + (serverTime + 3600000) + "}]}")
                .answer("/sdk/vouchershop", "{\"code\":\"200\",\"activityId\":\"A1\",\"activityName\":\"午场抢券\",\"serverTime\":" + serverTime
                        + ",\"startTime\":" + (serverTime - 1000) + ",\"endTime\":" + (serverTime + 3000)
                        + ",\"voucherList\":[{\"voucherId\":9,\"name\":\"五元券\",\"amount\":500,\"price\":5}]}");
        open(15, "五元券");
        assertNotNull(device.find("午场抢券"));
        // About three seconds remain, so the countdown reads 00:00:0 followed by a single digit.
        assertTrue(((TextView) device.find("gcsdk_vou_store_count_down")).getText().toString().startsWith("00:00:0"));

        // the countdown ends: the shop loads again
        assertTrue(device.idleUntil(() -> device.server.received("/sdk/vouchershop").size() == 2, 60));

        assertTrue(device.click("gcsdk_vou_store_page_no_more_show"));
        // Tapping no-more-show stores a positive long under VOU_NO_MORE_SHOW_DATE.
        assertTrue(PreferenceUtil.getInstance().getLong("VOU_NO_MORE_SHOW_DATE") > 0);

        assertTrue(device.idleUntil(() -> device.find("gcsdk_vou_store_next") != null && device.find("gcsdk_vou_store_next").isShown(), 20));
        assertTrue(device.click("gcsdk_vou_store_next"));
        // The next button opens the round list, which shows the round answer's activity name.
        assertTrue(device.idleUntil(() -> device.find("抢购场次") != null, 20));
        assertNotNull(device.find("晚场抢券"));
    }

    @Test
    public void thePrivilegePageShowsTheVipCardOverTheAmberPrivileges() {
        device.server.answer("/sdk/user/vip/detail", "{\"level\":3,\"userPoints\":120,\"vipPoints\":500}")
                .answer("/sdk/amber/privilege", "{\"code\":\"200\",\"amberPrivilegeMsg\":{\"privileges\":[\"生日礼包\",\"专属客服\"]}}");
        open(16, "专属客服");
        assertTrue(device.idleUntil(() -> device.find("gcsdk_vip_level_name") != null, 20));
        // Level 3 is shown with the V3 label. The progress is 120/500, and the upgrade hint names
        // 500 minus 120, which is 380 points, and level 4.
        assertEquals("琥珀V3", ((TextView) device.find("gcsdk_vip_level_name")).getText().toString());
        assertEquals("120/500", ((TextView) device.find("gcsdk_vip_progress_value")).getText().toString());
        assertEquals("再获得380成长值可升级至琥珀V4", ((TextView) device.find("gcsdk_vip_list_upgrade_hint")).getText().toString());
        assertNotNull(device.find("生日礼包"));
        // The VIP detail request carries alice's token in its query.
        assertTrue(sent("/sdk/user/vip/detail").contains("token=TOKEN_alice"));
    }

    @Test
    public void thePrivilegePageToastsTheServersRefusal() {
        device.server.answer("/sdk/amber/privilege", "{\"code\":\"4001\",\"msg\":\"VIP service busy\"}");
        open(16, "会员特权");
        // A non-200 code makes the page toast the server's message, which the test waits up to 50
        // rounds to see.
        assertTrue(device.idleUntil(() -> "VIP service busy".equals(ShadowToast.getTextOfLatestToast()), 50));
    }

    @Test
    public void eachOtherKeyOpensItsPage() {
        String[][] pages = {{"6", "可币小铺"}, {"7", "消息"}, {"11", "限时福利"}, {"18", "游戏排行榜"}};
        for (String[] page : pages) {
            open(Integer.parseInt(page[0]), page[1]);
            // The top screen is finished and the device idled before the next key, so the next
            // lookups do not find the previous page's views.
            device.top().finish();
            device.idle();
        }
    }
}
