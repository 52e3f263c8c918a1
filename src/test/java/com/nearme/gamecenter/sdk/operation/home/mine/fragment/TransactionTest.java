/*
 * Drives the order pages of the home through HomeCase's device. Each test sets the server's answer
 * for a path before the step that requests it, opens the order list, then checks what the list or
 * detail shows and which requests reached the server. orders builds a list answer with any number
 * of entries, openOrders reaches the list from the home, and pagesAsked reads back the pages the
 * list requested, in order. The tests rely on a later answer for a path replacing the earlier one,
 * which is how page 0 and page 1 get different answers.
 */
package com.nearme.gamecenter.sdk.operation.home.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.framework.ui.widget.PagerListView;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.HomeCase;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog.TextPopupDialog;
import com.nearme.gamecenter.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The order list and an order's detail, opened from the home. */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest extends HomeCase {
    /**
     * Builds a successful list answer of count orders, o0, o1, … named Gems 0, Gems 1, …, each
     * priced 6 with status 1. The comma goes before every entry but the first, so orders(2) gives
     * o0 and o1, and orders(0) an empty entityList.
     */
    private static String orders(int count) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            list.append(i == 0 ? "" : ",").append("{\"orderId\":\"o").append(i)
                    .append("\",\"itemName\":\"Gems ").append(i).append("\",\"itemPrice\":6,\"orderStatus\":1}");
        }
        return "{\"code\":\"200\",\"entityList\":[" + list + "]}";
    }

    /**
     * Opens home page 0, taps the transaction entry and waits for MyTransactionFragment. The click
     * assertion fails early if the entry is missing. Callers wait on the returned list's adapter
     * count.
     */
    private PagerListView openOrders() {
        open(0);
        assertTrue(device.click("gcsdk_home_transaction"));
        MyTransactionFragment orders = await(MyTransactionFragment.class);
        return orders.getView().findViewById(R.id.gcsdk_my_transaction_list);
    }

    /**
     * Gives the page number of each /sdk/order/list request, in arrival order. The regex keeps the
     * digits after the last page= in the query, so size=12&page=1 gives 1. A query without page=
     * is kept whole.
     */
    private List<String> pagesAsked() {
        List<String> pages = new ArrayList<>();
        for (StandInServer.Received request : device.server.received("/sdk/order/list")) {
            pages.add(request.query.replaceAll(".*page=(\\d+).*", "$1"));
        }
        return pages;
    }

    @Test
    public void ordersComeInPagesAndOpenTheirDetail() {
        device.server.answer("/sdk/order/list", orders(12));
        PagerListView list = openOrders();
        // Twelve orders give an adapter count of 13, one row past the orders, which the third test
        // treats as the footer.
        assertTrue(device.idleUntil(() -> list.getAdapter().getCount() == 13, 50));

        // Page 1 is answered empty, so reaching the end asks once more and adds nothing.
        device.server.answer("/sdk/order/list", orders(0));
        list.scrollListBy(2000);
        // This wait is not asserted; the exact page list below fails if the second request never
        // comes.
        device.idleUntil(() -> pagesAsked().size() == 2, 50);
        assertEquals(List.of("0", "1"), pagesAsked());
        assertEquals(13, list.getAdapter().getCount());

        device.server.answer("/sdk/order/detail", "{\"orderId\":\"o3\",\"itemName\":\"Gems 3\",\"itemPrice\":6}");
        // Position 3 is the fourth order, o3, as no header row sits before the orders.
        list.performItemClick(null, 3, 3);
        TransactionDetailFragment detail = await(TransactionDetailFragment.class);
        assertTrue(device.idleUntil(() -> "Gems 3".contentEquals(((TextView) detail.getView().findViewById(R.id.gcsdk_transaction_commodity_name)).getText()), 50));
        // Cuts orderId=… out of the query, so the check holds whatever other parameters travel
        // with it.
        assertEquals("orderId=o3", device.server.received("/sdk/order/detail").get(0).query.replaceAll(".*(orderId=[^&]*).*", "$1"));
        // The price 6 from the answer shows with the currency sign and two decimals.
        assertEquals("¥6.00", ((TextView) detail.getView().findViewById(R.id.gcsdk_transaction_money_num)).getText().toString());
    }

    @Test
    public void noOrdersShowTheEmptyStateWhoseLinkAsksAgain() {
        // HTTP 200 with a body code of 404 leads to the no-orders text, not to a failure.
        device.server.answer("/sdk/order/list", 200, "{\"code\":\"404\"}");
        openOrders();
        assertTrue(device.idleUntil(() -> device.find("暂无交易记录") != null, 50));

        device.server.answer("/sdk/order/list", orders(1));
        // The refresh link asks for the list again and this time gets one order, Gems 0.
        assertTrue(device.click("点击刷新"));
        assertTrue(device.idleUntil(() -> device.find("Gems 0") != null, 50));
    }

    @Test
    public void aFailedLaterPageKeepsTheOrdersAndAsksForThatPageAgain() {
        device.server.answer("/sdk/order/list", orders(12));
        PagerListView list = openOrders();
        assertTrue(device.idleUntil(() -> list.getAdapter().getCount() == 13, 50));

        // Page 1 answers code 500; the 12 orders and the footer row stay.
        device.server.answer("/sdk/order/list", "{\"code\":\"500\"}");
        list.scrollListBy(2000);
        device.idleUntil(() -> pagesAsked().size() == 2, 50);
        assertEquals(13, list.getAdapter().getCount());

        // scrolled to the end again, once the failed page's answer is in
        device.server.answer("/sdk/order/list", orders(2));
        // Scrolling up and back down gives the list a new chance to reach its end. The loop stops
        // at 12 + 2 orders + the footer = 15 rows, or after 20 rounds.
        for (int i = 0; i < 20 && list.getAdapter().getCount() < 15; i++) {
            list.scrollListBy(-2000);
            list.scrollListBy(2000);
            device.idle();
        }
        assertEquals(15, list.getAdapter().getCount());
        // Page 1 is asked twice, the failed try and then the retry. Only the first three are
        // compared, since more scrolls may ask again.
        assertEquals(List.of("0", "1", "1"), pagesAsked().subList(0, 3));

        // the footer's row, past the orders, opens nothing
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        device.idle();
        // page gives null here because tapping the footer opened no detail.
        assertNull(page(TransactionDetailFragment.class));
    }

    @Test
    public void detailShowsTheStatusRefundsAfterTheConfirmHastensOnceAndCopiesTheId() {
        // Status 2 with a message, with refundAble and canUrge true. Both loads of the detail get
        // this answer.
        String order = "{\"orderId\":\"o7\",\"itemName\":\"Gems\",\"itemPrice\":6,\"orderMsg\":\"到账延迟\",\"orderStatus\":2,"
                + "\"refundAble\":true,\"canUrge\":true,\"urgeStatus\":true,\"urgeContent\":\"已为你催促\"}";
        device.server.answer("/sdk/order/list", orders(12)).answer("/sdk/order/detail", order)
                .answer("/sdk/order/refund", "{\"code\":\"200\",\"message\":\"退款已受理\"}")
                .answer("/sdk/order/urge", "{\"code\":\"200\"}");
        PagerListView list = openOrders();
        assertTrue(device.idleUntil(() -> list.getAdapter().getCount() == 13, 50));
        list.performItemClick(null, 7, 7);
        View detail = await(TransactionDetailFragment.class).getView();
        // The status row and the order id row share one layout, so the value view is looked up
        // inside its row.
        TextView status = detail.findViewById(R.id.gcsdk_order_status_view).findViewById(R.id.gcsdk_transaction_detail_value);
        assertTrue(device.idleUntil(() -> "到账延迟".contentEquals(status.getText()), 50));
        // Status 2 with a message shows the message in the orange colour.
        assertEquals(device.app.getColor(R.color.gcsdk_transaction_orange), status.getCurrentTextColor());

        // the dialog's cancel asks for nothing, its refund asks the server
        detail.findViewById(R.id.gcsdk_refund_btn).performClick();
        device.idle();
        assertNotNull(device.find("是否申请退款？"));
        // Cancel closes the dialog, and the empty received list shows that no refund was
        // requested.
        assertTrue(device.click("取消"));
        assertTrue(device.server.received("/sdk/order/refund").isEmpty());
        detail.findViewById(R.id.gcsdk_refund_btn).performClick();
        device.idle();
        assertTrue(device.click("申请退款"));
        device.idleUntil(() -> "退款已受理".equals(ShadowToast.getTextOfLatestToast()), 50);
        // The body is compared as an exact string, so key order matters: the token first, then
        // order id o7.
        assertEquals("{\"token\":\"TOKEN_alice\",\"orderId\":\"o7\"}", device.server.received("/sdk/order/refund").get(0).body);

        // the refund reloads the order: its answer comes before the hasten
        assertTrue(device.idleUntil(() -> device.server.received("/sdk/order/detail").size() == 2, 50));
        // Extra idle rounds let the reloaded detail finish binding before the hasten is clicked.
        for (int i = 0; i < 5; i++) {
            device.idle();
        }
        TextView hasten = detail.findViewById(R.id.gcsdk_transaction_hasten);
        hasten.performClick();
        // After the click the button is disabled and its text changes. Exactly one urge request
        // may have gone out.
        device.idleUntil(() -> !hasten.isEnabled(), 50);
        assertEquals("已催促", hasten.getText().toString());
        assertEquals(1, device.server.received("/sdk/order/urge").size());

        // The copy icon in the order id row puts o7 on the system clipboard.
        detail.findViewById(R.id.gcsdk_order_id_view).findViewById(R.id.gcsdk_copy_view).performClick();
        ClipboardManager clipboard = (ClipboardManager) device.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("o7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The loading view is hidden once the detail has loaded.
        assertFalse(detail.findViewById(R.id.gcsdk_my_transaction_loading).isShown());
    }
}
