/*
 * Runs a game's login from start to finish on a Device, then checks which welfare pop-ups reach
 * the screen, in what order, and what their links, buttons and no-more-show choices do. setUp
 * starts the game and initializes the SDK. It sets default answers: an empty popup list, a rebate
 * of {}, and code 404 for the sign-in and the voucher shop. Each test then replaces only the
 * answers for the pop-ups it wants. Screens run as plug-ins inside PluginProxyActivity, so the
 * helpers look through the proxies to find the pop-ups' screen, the dialog on top, the home page a
 * link opened and whether the login screen has closed.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.game.service.ui.activity.LoginActivity;
import com.nearme.gamecenter.sdk.framework.ui.widget.PagerSlidingBaseView;
import com.nearme.gamecenter.sdk.framework.ui.widget.SlidingTabItem;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.operation.Screens;
import com.nearme.gamecenter.sdk.operation.home.HomeActivity;
import com.nearme.gamecenter.sdk.operation.home.dialog.CombineDialogListActivity;
import com.nearme.gamecenter.sdk.operation.home.secondkill.item.SecondKillVoucherView;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog.DialogQueueManager;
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
import org.robolectric.util.ReflectionHelpers;


/** The welfare pop-ups a login brings, shown on their own screen through the queue. */
@RunWith(RobolectricTestRunner.class)
public class WelfarePopupsTest {
    private static final String REBATE = "{\"actId\":5,\"vipStatus\":0,\"tabName\":\"返利\",\"countDownTime\":100000,"
            + "\"actRule\":\"规则\",\"awardList\":[{\"payAmount\":6,\"awardDesc\":\"1元券\",\"awardTimes\":1}]}";
    private static final String VIP_REBATE = "{\"actId\":6,\"vipStatus\":1,\"tabName\":\"会员返利\",\"countDownTime\":100000,"
            + "\"actRule\":\"规则\",\"priceLadder\":[6,30],\"awardList\":[{\"payAmount\":30,\"awardDesc\":\"3元券\",\"awardTimes\":0}]}";
    /** The start example's poster, as the image loader reads a path. */
    private static final String PICTURE = "src/test/resources/welfare/poster.png";
    /**
     * Built fresh in setUp for each test; the tests reach its server, activities and idle loop
     * through it.
     */
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device().start();
        // a new game process: nothing has shown yet
        ReflectionHelpers.setStaticField(DialogQueueManager.class, "sHasShownFirstDialog", false);
        // The account answer gives user u1 age 20, realNameStatus AUTHENTICATED and one game
        // account.
        device.server.answer("/sdk/user/accounts", "{\"code\":\"200\",\"userDto\":{\"userId\":\"u1\",\"userName\":\"alice\","
                        + "\"userStatus\":\"normal\",\"realNameStatus\":\"AUTHENTICATED\",\"age\":20},"
                        + "\"gameAccounts\":[{\"id\":\"alt1\",\"userId\":\"u1\",\"accountName\":\"Hero\"}]}")
                .answer("/sdk/welfare/popup", "{\"code\":\"200\",\"popupList\":[]}")
                .answer("/sdk/welfare/rebate", "{}")
                .answer("/sdk/welfare/sign", "{\"code\":\"404\"}")
                .answer("/sdk/vouchershop", "{\"code\":\"404\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        JSBridge.getChannelID(new JSONObject());
        JSBridge.initSDK(new JSONObject());
        // Waits, bounded by 100, until the calls ExportJavaFunction recorded contain 10008, and
        // only then signs in. A timeout fails setUp.
        assertTrue(device.idleUntil(() -> ExportJavaFunction.calls.toString().contains("10008"), 100));
        a_2.signIn("alice");
    }

    @After
    public void close() {
        Screens.close(device);
    }

    /** The game logs in, once the login screen of an earlier login has closed. */
    private void logIn() {
        // A bounded wait: if LoginActivity from an earlier login keeps running, the assert fails
        // instead of a second login starting.
        assertTrue(device.idleUntil(() -> !running(LoginActivity.class), 100));
        JSBridge.login(new JSONObject());
    }

    /** The game logs in; waits for the view of the pop-up that shows first. */
    private void login(String shownView) {
        logIn();
        // shownView is anything device.find accepts; the tests pass both view names and shown
        // text.
        assertTrue(device.idleUntil(() -> device.find(shownView) != null, 150));
    }

    /** Whether a screen of the plug-in of that class runs. */
    private boolean running(Class<?> screen) {
        // Counts only proxies whose plug-in is an instance of the class, so an activity run
        // outside a proxy never matches.
        return device.activities().stream().anyMatch(activity -> activity instanceof PluginProxyActivity
                && screen.isInstance(((PluginProxyActivity) activity).getPlugin()));
    }

    /** What the first request to the path sent, in its query and body. */
    private String sent(String path) {
        StandInServer.Received received = device.server.received(path).get(0);
        // Query and body are joined with a space, so one contains check matches either part.
        return received.query + " " + received.body;
    }

    /** Whether the pop-ups' screen has closed. */
    private boolean popupsDone() {
        // Returns the outcome of the wait instead of asserting it, so each caller wraps it in
        // assertTrue. The bound is 20.
        return device.idleUntil(() -> !running(CombineDialogListActivity.class), 20);
    }



    private String popup(String fields) {
        // Wraps comma-separated pop-up objects in a successful list answer.
        return "{\"code\":\"200\",\"popupList\":[" + fields + "]}";
    }

    /** The page of the SDK's home that a link opened, or null. */
    private String homeTab() {
        // Looks through proxies as running does, and also accepts HomeActivity run directly. It
        // returns the first match's tab extra, which the tests compare with the full link a pop-up
        // followed. If no home runs, it returns null.
        for (Activity activity : device.activities()) {
            Object screen = activity instanceof PluginProxyActivity ? ((PluginProxyActivity) activity).getPlugin() : activity;
            if (screen instanceof HomeActivity) {
                return activity.getIntent().getStringExtra("tab");
            }
        }
        return null;
    }

    @Test
    public void threePopupsShowAsOneCombinedDialogInPriorityOrderAndItsNoMoreShowTodayHoldsForTheNextLogin() {
        // A text notice (type 14), the VIP rebate and a sign-in arrive together and share one
        // combined dialog.
        device.server.answer("/sdk/welfare/popup", popup("{\"configId\":\"c1\",\"popupType\":14,"
                        + "\"title\":\"公告\",\"content\":\"内容\",\"tabName\":\"公告\"}"))
                .answer("/sdk/welfare/rebate", VIP_REBATE)
                .answer("/sdk/welfare/sign", "{\"code\":\"200\",\"activityId\":7,\"tabName\":\"签到\",\"unitList\":[{\"day\":1,\"awardContent\":\"1元券\"}]}");
        login("gcsdk_layout_wel_detail_container");

        PagerSlidingBaseView pager = (PagerSlidingBaseView) device.find("gcsdk_layout_wel_detail_container");
        // One pager page for each of the three pop-ups.
        assertEquals(3, pager.getViewPager().getAdapter().getCount());
        assertTrue(device.find("内容").isShown());
        // a tab a pop-up, in priority order: the text notice, the rebate, the sign-in
        ViewGroup tabs = (ViewGroup) device.find("会员返利").getParent().getParent();
        String[] titles = {"公告", "会员返利", "签到"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((SlidingTabItem) tabs.getChildAt(i)).getTitleView().getText().toString());
        }
        assertTrue(device.click("签到"));
        // Tapping the third tab moves the pager to index 2.
        assertEquals(2, pager.getViewPager().getCurrentItem());
        assertNotNull(device.find("3元券"));

        // The no-more-show box is ticked before exit, so the choice is stored as the screen
        // closes.
        assertTrue(device.click("gcsdk_combine_popup_no_more_show"));
        assertTrue(device.click("gcsdk_button_exit"));
        assertTrue(popupsDone());

        // The next login fetches the pop-ups again, and shows none of them today.
        logIn();
        // The second login still fetches the pop-ups, as a count of 2 shows; the stored choice
        // only keeps them off screen.
        assertTrue(device.idleUntil(() -> device.server.received("/sdk/welfare/popup").size() == 2, 100));
        // This condition never holds, so the wait idles for its whole bound of 10 and gives any
        // pop-up time to appear.
        device.idleUntil(() -> false, 10);
        assertNull(device.find("gcsdk_layout_wel_detail_container"));
        assertTrue(popupsDone());
    }

    @Test
    public void theBirthdayAndLevelUpPostersShowAloneFirstTheirTapFollowsTheLinkAndAMutedRebateIsSkipped() {
        // The level-up (type 2, vipLevel 4) comes before the birthday (type 1, vipLevel 3) in the
        // answer, yet the birthday shows first.
        device.server.answer("/sdk/welfare/popup", popup(
                        "{\"configId\":\"l1\",\"popupType\":2,\"horizontalUrl\":\"" + PICTURE + "\",\"verticalUrl\":\"" + PICTURE
                                + "\",\"jumpUrl\":\"games://sdk/home/personal\",\"vipLevel\":4},"
                                + "{\"configId\":\"b1\",\"popupType\":1,\"horizontalUrl\":\"" + PICTURE + "\",\"verticalUrl\":\"" + PICTURE
                                + "\",\"vipLevel\":3}"))
                .answer("/sdk/welfare/rebate", REBATE);
        // Mutes rebate activity 5 for today, so the REBATE answer is skipped. The id and the date
        // are stored under separate keys with the REBATE suffix.
        PreferenceUtil.getInstance().putString(DialogQueueManager.KEY_NO_MORE_SHOW_ID + "REBATE", "5");
        PreferenceUtil.getInstance().putLong(DialogQueueManager.KEY_NO_MORE_SHOW_DATE + "REBATE", System.currentTimeMillis());
        login("gcsdk_popup_background");

        // the birthday first, alone; its close shows the level-up
        assertEquals("vip_birthday70", topDialogTag());
        assertTrue(device.click("gcsdk_close_icon"));
        assertTrue(device.idleUntil(() -> "vip_level_up80".equals(topDialogTag()), 20));
        assertTrue(device.click("gcsdk_popup_background"));
        // The level-up's jumpUrl reaches the home as its tab extra.
        assertEquals("games://sdk/home/personal", homeTab());
        // The muted rebate's grid never appeared.
        assertNull(device.find("gcsdk_charge_rebate_rv"));
        assertTrue(popupsDone());
    }

    @Test
    public void aPosterThatTheSystemRestoresAfterTheDeviceTurnedEndsWithItsScreen() {
        device.server.answer("/sdk/welfare/popup", popup("{\"configId\":\"b1\",\"popupType\":1,\"horizontalUrl\":\""
                + PICTURE + "\",\"verticalUrl\":\"" + PICTURE + "\",\"vipLevel\":3}"));
        login("gcsdk_popup_background");
        // Rotates each pop-ups' screen; the check that it then closes follows the loop.
        for (Activity activity : device.activities()) {
            if (activity instanceof PluginProxyActivity && ((PluginProxyActivity) activity).getPlugin() instanceof CombineDialogListActivity) {
                device.rotate(activity);
            }
        }
        assertTrue(popupsDone());
    }

    /** The tag of the pop-up that shows on the pop-ups' screen. */
    private String topDialogTag() {
        // If several pop-ups' screens run, the last one in device.activities() is used.
        Activity screen = null;
        for (Activity activity : device.activities()) {
            if (activity instanceof PluginProxyActivity && ((PluginProxyActivity) activity).getPlugin() instanceof CombineDialogListActivity) {
                screen = (Activity) ((PluginProxyActivity) activity).getPlugin();
            }
        }
        android.app.Fragment shown = null;
        // Tags are tried in this order, and the last one found added wins, so if two are added the
        // later in this list is reported. It gives null when there is no screen or no tag matches.
        for (String tag : new String[]{"vip_birthday70", "vip_level_up80", "month_rebate90", "welfare_dialog100",
                "text_dialog110", "announced_dialog130", "rebate_dialog140", "voustore_dialog150"}) {
            android.app.Fragment fragment = screen == null ? null : screen.getFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.isAdded()) {
                shown = fragment;
            }
        }
        return shown == null ? null : shown.getTag();
    }

    @Test
    public void theMonthRebateShowsItsVoucherAndIsDeletedOnTheServerThenTheTextNoticeShowsAlone() {
        // A text notice with HTML content and a link, plus a month rebate (type 3) with one
        // voucher.
        device.server.answer("/sdk/welfare/popup", popup(
                        "{\"configId\":\"t1\",\"popupType\":14,\"title\":\"停服公告\",\"content\":\"<b>今晚维护</b>\",\"jumpUrl\":\"games://sdk/home/transaction\"},"
                                + "{\"configId\":\"m1\",\"popupType\":3,\"horizontalUrl\":\"" + PICTURE + "\",\"verticalUrl\":\"" + PICTURE
                                + "\",\"voucherList\":[{\"detailName\":\"月返利券\",\"maxAmount\":1999,\"vouDiscount\":8.5,\"expireTime\":1893456000000}]}"))
                .answer("/sdk/welfare/popup/monthrebate/delete", "{\"code\":\"200\"}");
        login("month_rebate_title");

        assertEquals("月返利券", ((TextView) device.find("month_rebate_title")).getText().toString());
        // maxAmount 1999 reads 19元, not 20, so the amount is cut, not rounded. The discount 8.5
        // shows as given.
        assertEquals("19元", ((TextView) device.find("month_rebate_voucher_amount")).getText().toString());
        assertEquals("8.5", ((TextView) device.find("month_rebate_voucher_discount")).getText().toString());
        // Showing the month rebate sends its delete, with the session token, before any tap.
        assertTrue(device.idleUntil(() -> !device.server.received("/sdk/welfare/popup/monthrebate/delete").isEmpty(), 20));
        assertTrue(sent("/sdk/welfare/popup/monthrebate/delete").contains("TOKEN_alice"));

        assertTrue(device.click("gcsdk_checkout_button"));
        // The checkout button ends the month rebate, and the text notice follows.
        assertTrue(device.idleUntil(() -> "text_dialog110".equals(topDialogTag()), 20));
        assertEquals("停服公告", ((TextView) device.find("gcsdk_popup_title")).getText().toString());
        // The <b> tags in the content are rendered, not shown as text.
        assertEquals("今晚维护", ((TextView) device.find("gcsdk_popup_content")).getText().toString());
        assertTrue(device.click("gcsdk_commit_button"));
        assertEquals("games://sdk/home/transaction", homeTab());
        assertTrue(popupsDone());
    }

    @Test
    public void theLimitedWelfareShowsAloneFirstWithItsVouchersThenThePictureNotice() {
        // A picture notice (type 16) is listed before a limited welfare (type 11), yet the welfare
        // shows first.
        device.server.answer("/sdk/welfare/popup", popup(
                "{\"configId\":\"p1\",\"popupType\":16,\"horizontalUrl\":\"" + PICTURE + "\",\"jumpUrl\":\"https://event.example/p1\"},"
                        + "{\"configId\":\"w1\",\"popupType\":11,\"horizontalUrl\":\"" + PICTURE + "\",\"verticalUrl\":\"" + PICTURE
                        + "\",\"jumpUrl\":\"games://sdk/home/treasure_box\",\"voucherList\":[{\"detailName\":\"十元券\",\"maxAmount\":1000}]}"));
        login("十元券");

        assertEquals("welfare_dialog100", topDialogTag());
        // maxAmount 1000 reads 10元.
        assertEquals("10元", ((TextView) device.find("gcsdk_welfare_item_amount")).getText().toString());
        assertTrue(device.click("gcsdk_commit_button"));
        assertEquals("games://sdk/home/treasure_box", homeTab());

        // After the link opened the home, the queue moves on to the picture notice.
        assertTrue(device.idleUntil(() -> "announced_dialog130".equals(topDialogTag()), 20));
        assertNotNull(((android.widget.ImageView) device.find("gcsdk_popup_background")).getDrawable());
        // The picture notice is recorded as shown under its config id p1.
        assertTrue(PreferenceUtil.getInstance().getBoolean(DialogQueueManager.KEY_SHOWED_PIC_POPUP_ID + "p1"));
        assertTrue(device.click("gcsdk_close_icon"));
        assertTrue(popupsDone());
    }

    @Test
    public void theVipAndThePlainRebateShowTheirAwardGridAndTheVipsNoMoreShowHoldsForItsActivity() {
        // Only the VIP rebate answers; the other sources keep setUp's empty answers.
        device.server.answer("/sdk/welfare/rebate", VIP_REBATE);
        login("gcsdk_vip_charge_rebate_rv");

        assertEquals("rebate_dialog140", topDialogTag());
        assertNotNull(device.find("3元券"));
        assertNotNull(device.find("单笔充值30可币"));
        assertTrue(device.click("今日不再显示"));
        // The no-more-show choice is stored for activity 6 under the rebate key.
        assertTrue(DialogQueueManager.isNoMoreShow(DialogQueueManager.DIALOG_KEY_REBATE, "6"));
        assertTrue(device.click("close"));
        assertTrue(popupsDone());

        // The plain rebate is activity 5, not the muted 6, so it still shows on the next login,
        // and awardTimes 1 reads 已获得1次.
        device.server.answer("/sdk/welfare/rebate", REBATE);
        login("gcsdk_charge_rebate_rv");
        assertNotNull(device.find("1元券"));
        assertNotNull(device.find("已获得1次"));
        assertTrue(device.click("close"));
        assertTrue(popupsDone());
    }

    @Test
    public void theFlashSaleSellsOnlyWhileItsCountdownRunsAndItsNoMoreShowHoldsForTheNextLogin() {
        // A fixed server time: the sale starts 5000 ms after it and ends 600000 ms after it.
        long serverTime = 1_700_000_000_000L;
        device.server.answer("/sdk/vouchershop", "{\"code\":\"200\",\"activityId\":\"A1\",\"tabName\":\"抢券\",\"activityDesc\":\"说明\","
                        + "\"serverTime\":" + serverTime + ",\"startTime\":" + (serverTime + 5000) + ",\"endTime\":" + (serverTime + 600000)
                        + ",\"voucherList\":[{\"voucherId\":9,\"name\":\"五元券\",\"amount\":500,\"price\":5}]}")
                .answer("/sdk/vouchershop/buy", "{\"code\":\"200\"}");
        login("五元券");

        // With about 5 s to go, the countdown is under ten seconds, which gives the 00:00:0
        // prefix.
        assertTrue(((TextView) device.find("gcsdk_second_kill_count_down")).getText().toString().startsWith("距开抢 00:00:0"));
        // Before the start the voucher is disabled, and a tap sends no buy request.
        assertFalse(voucher().isEnabled());
        assertTrue(device.click("五元券"));
        assertTrue(device.server.received("/sdk/vouchershop/buy").isEmpty());

        // five seconds on, the sale runs
        assertTrue(device.idleUntil(() -> device.find("五元券") != null && voucher().isEnabled(), 70));
        assertTrue(((TextView) device.find("gcsdk_second_kill_count_down")).getText().toString().startsWith("距结束"));
        assertTrue(device.click("五元券"));
        assertTrue(device.idleUntil(() -> !device.server.received("/sdk/vouchershop/buy").isEmpty(), 20));
        // The buy request names voucher 9.
        assertTrue(sent("/sdk/vouchershop/buy").contains("\"voucherId\":9"));
        assertTrue(device.idleUntil(() -> "抢购成功".equals(ShadowToast.getTextOfLatestToast()), 20));

        assertTrue(device.click("gcsdk_page_no_more_show_cbx"));
        assertTrue(device.click("close"));
        assertTrue(popupsDone());
        logIn();
        // The next login still fetches the shop; the stored choice keeps the voucher off screen.
        assertTrue(device.idleUntil(() -> device.server.received("/sdk/vouchershop").size() == 2, 100));
        device.idleUntil(() -> false, 10);
        assertNull(device.find("五元券"));
        assertTrue(popupsDone());
    }

    /** The flash sale's voucher that shows now. */
    private View voucher() {
        // Walks up from the voucher's name text to the SecondKillVoucherView holding it, whose
        // enabled state the test checks.
        View view = device.find("五元券");
        while (!(view instanceof SecondKillVoucherView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
