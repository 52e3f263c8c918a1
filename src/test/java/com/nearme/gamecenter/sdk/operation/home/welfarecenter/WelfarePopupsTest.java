package com.nearme.gamecenter.sdk.operation.home.welfarecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.nearme.game.service.account.DefaultAccountManager;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;
import com.nearme.gamecenter.sdk.framework.ui.widget.PagerSlidingBaseView;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.Screens;
import com.nearme.gamecenter.sdk.operation.home.dialog.CombineDialogListActivity;
import com.nearme.gamecenter.sdk.operation.home.secondkill.item.SecondKillVoucherView;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog.DialogQueueManager;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.util.ServerTimeHelper;

import host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The welfare pop-ups a login brings, shown on their host screen through the queue. */
@RunWith(RobolectricTestRunner.class)
public class WelfarePopupsTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device().start();
        AccountInfo info = new AccountInfo();
        info.setUid("u1");
        info.setStatus("normal");
        info.setTokenKey("T1");
        AltInfo alt = new AltInfo();
        alt.setAltid("alt1");
        DefaultAccountManager.flushCaches().setCurrentLoginAccount(info, alt, true);
        device.server.answer("/sdk/welfare/popup", "{\"code\":\"200\",\"popupList\":[]}")
                .answer("/sdk/welfare/rebate", "{}")
                .answer("/sdk/welfare/sign", "{\"code\":\"404\"}")
                .answer("/sdk/vouchershop", "{\"code\":\"404\"}");
    }

    @After
    public void close() {
        Screens.close(device);
    }

    /** Starts the pop-ups as a login's end does, and waits for their screen. */
    private void showPopups(String shownView) {
        CombineDialogListActivity.start(SdkUtil2.getApiPluginContext(), "T1");
        assertNotNull(Screens.await(device, CombineDialogListActivity.class));
        device.idleUntil(() -> device.find(shownView) != null, 20);
    }

    private static final String REBATE = "{\"actId\":5,\"vipStatus\":0,\"tabName\":\"返利\",\"countDownTime\":100000,"
            + "\"actRule\":\"规则\",\"awardList\":[{\"payAmount\":6,\"awardDesc\":\"1元券\",\"awardTimes\":1}]}";

    @Test
    public void threePopupsShowAsOneCombinedDialogInPriorityOrderAndTheHostFinishesAfterIt() {
        device.server.answer("/sdk/welfare/popup", "{\"code\":\"200\",\"popupList\":[{\"configId\":\"c1\",\"popupType\":14,"
                + "\"title\":\"公告\",\"content\":\"内容\",\"tabName\":\"公告\"}]}")
                .answer("/sdk/welfare/rebate", REBATE)
                .answer("/sdk/welfare/sign", "{\"code\":\"200\",\"activityId\":7,\"tabName\":\"签到\",\"unitList\":[{\"day\":1,\"awardContent\":\"1元券\"}]}");
        showPopups("gcsdk_layout_wel_detail_container");

        PagerSlidingBaseView pager = (PagerSlidingBaseView) device.find("gcsdk_layout_wel_detail_container");
        assertEquals(3, pager.getViewPager().getAdapter().getCount());
        assertNotNull(device.find("公告"));
        assertNotNull(device.find("返利"));
        assertNotNull(device.find("签到"));
        assertTrue(device.find("内容").isShown());

        assertTrue(device.click("gcsdk_button_exit"));
        device.idle();
        assertTrue(Screens.top(device, CombineDialogListActivity.class) == null);
    }

    @Test
    public void theBirthdayPosterShowsAloneFirstAndAMutedRebateIsSkipped() throws Exception {
        File poster = File.createTempFile("poster", ".png");
        try (FileOutputStream out = new FileOutputStream(poster)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = "file://" + poster.getAbsolutePath();
        device.server.answer("/sdk/welfare/popup", "{\"code\":\"200\",\"popupList\":[{\"configId\":\"b1\",\"popupType\":1,"
                + "\"horizontalUrl\":\"" + url + "\",\"verticalUrl\":\"" + url + "\",\"vipLevel\":3}]}")
                .answer("/sdk/welfare/rebate", REBATE);
        PreferenceUtil.getInstance().putString(DialogQueueManager.KEY_NO_MORE_SHOW_ID + "REBATE", "5");
        PreferenceUtil.getInstance().putLong(DialogQueueManager.KEY_NO_MORE_SHOW_DATE + "REBATE", System.currentTimeMillis());
        showPopups("gcsdk_popup_background");

        assertNotNull(device.find("gcsdk_popup_background"));
        assertTrue(device.click("gcsdk_close_icon"));
        device.idle();
        assertTrue(device.find("gcsdk_charge_rebate_rv") == null);
        assertTrue(Screens.top(device, CombineDialogListActivity.class) == null);
    }

    @Test
    public void theFlashSaleCannotBeBoughtBeforeItsStartAndRemembersNoMoreShow() {
        long now = ServerTimeHelper.getServerTime();
        device.server.answer("/sdk/vouchershop", "{\"code\":\"200\",\"activityId\":\"A1\",\"tabName\":\"抢券\",\"activityDesc\":\"说明\","
                + "\"startTime\":" + (now + 6000) + ",\"endTime\":" + (now + 600000)
                + ",\"voucherList\":[{\"voucherId\":9,\"name\":\"五元券\",\"amount\":500,\"price\":5}]}");
        showPopups("五元券");

        View voucher = device.find("五元券");
        while (!(voucher instanceof SecondKillVoucherView)) {
            voucher = (View) voucher.getParent();
        }
        assertFalse(voucher.isEnabled());
        assertTrue(((TextView) device.find("gcsdk_second_kill_count_down")).getText().toString().startsWith("距开抢"));

        assertTrue(device.click("gcsdk_page_no_more_show_cbx"));
        assertTrue(DialogQueueManager.isNoMoreShow(DialogQueueManager.DIALOG_KEY_VOUSTORE, "A1"));
    }
}
