/*
 * Gathers the welfare pop-ups an account should see after login and shows them on a screen of
 * their own. start fires four requests at once, and each answer lands in one shared SparseArray. A
 * countdown from four opens the screen only after all four have answered, and only if at least one
 * pop-up came. The items reach onCreate through a static field, not through the Intent.
 * DialogQueueManager then shows them and calls this screen back on each dismissal and when its
 * queue is done.
 */
package com.nearme.gamecenter.sdk.operation.home.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.heytap.game.sdk.domain.dto.SigninIndexDto;
import com.heytap.game.sdk.domain.dto.popup.PopupDto;
import com.heytap.game.sdk.domain.dto.popup.WelfarePopupListDto;
import com.heytap.game.sdk.domain.dto.rebate.RebateResp;
import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopDTO;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.home.dialog.request.RebateRequest;
import com.nearme.gamecenter.sdk.operation.home.dialog.request.WelfarePopupRequest;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog.DialogQueueManager;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.model.DialogItem;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.request.VoucherShopRequest;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.util.ServerTimeHelper;
import com.nearme.gamecenter.sdk.operation.welfare.sign.request.SignDataRequest;
import com.nearme.network.internal.NetWorkError;

/**
 * The screen the welfare pop-ups show on after login. start() fetches them (pop-ups, sign-in,
 * voucher flash sale, charge rebate); when any came, the screen opens, runs them through
 * DialogQueueManager's queue and closes when the queue is done.
 */
public class CombineDialogListActivity extends BaseActivity implements DialogQueueManager.DialogListener {
    private static final String TAG = "CombineDialogListActivity";
    private static SparseArray<DialogItem> pendingItems;
    private boolean active;

    /** Fetches the pop-ups of the account of the token and, when there are any, shows them. */
    public static void start(final Context context, String token) {
        final SparseArray<DialogItem> items = new SparseArray<>();
        // A one-element array lets the lambda decrement it. Each of the four requests below runs
        // answered exactly once, on its success path and on its failure path alike.
        final int[] waiting = {4};
        final Runnable answered = () -> {
            // Acts only on the fourth answer. For example, if pop-ups came, the rebate failed, and
            // sign-in and voucher gave nothing, the count goes 4, 3, 2, 1, 0 and open runs with
            // just the pop-ups; with no items at 0, nothing opens.
            if (--waiting[0] == 0 && items.size() > 0) {
                open(context, items);
            }
        };
        String appKey = SdkConfig.getAppKey();
        NetworkManager.getInstance().sendRequest(new WelfarePopupRequest(token, appKey), new ResponseListener<WelfarePopupListDto>() {
            @Override
            public void onResponse(WelfarePopupListDto response) {
                if (response != null && response.getPopupList() != null) {
                    for (PopupDto popup : response.getPopupList()) {
                        // The kind is the type's priority divided by ten with integer division, so
                        // for example a priority of 25 gives kind 2.
                        add(items, DialogQueueManager.getPriority(popup.getPopupType()) / 10, popup);
                    }
                }
                answered.run();
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                answered.run();
            }
        });
        NetworkManager.getInstance().sendRequest(new RebateRequest(token, appKey), new ResponseListener<RebateResp>() {
            @Override
            public void onResponse(RebateResp response) {
                // An actId of 0 counts as no rebate activity, so nothing is added, though the
                // answer is still counted.
                if (response != null && response.getActId() != 0) {
                    add(items, DialogQueueManager.KIND_CONSUME_REBATE, response);
                }
                answered.run();
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                answered.run();
            }
        });
        // Sign-in data is stored with PRIORITY_SIGN_IN as its kind; Fetched adds it only when the
        // answer is not null.
        new SignDataRequest(context).requestSignIndex(new Fetched<>(items, DialogQueueManager.PRIORITY_SIGN_IN, answered));
        new VoucherShopRequest(context).requestVoucherShop(new Fetched<VoucherShopDTO>(items, DialogQueueManager.KIND_VOUCHER_BUY, answered) {
            @Override
            public void onSuccess(VoucherShopDTO shop) {
                // Only a code of "200" keeps the shop. Any other code passes null to Fetched,
                // which counts the answer without adding a pop-up.
                boolean open = "200".equals(shop.getCode());
                if (open) {
                    // the flash sale's times are the server's: its countdown runs on its clock
                    ServerTimeHelper.setServerTime(shop.getServerTime());
                }
                super.onSuccess(open ? shop : null);
            }
        });
    }

    private static void add(SparseArray<DialogItem> items, int kind, Object data) {
        DialogItem<Object> item = new DialogItem<>(kind, data);
        // The data's runtime class name is stored with the item, so data must not be null here.
        item.setDataClassName(data.getClass().getName());
        // The key is the current size, so keys run 0, 1, 2 in the order the answers arrived, not
        // by kind.
        items.put(items.size(), item);
    }

    private static void open(Context context, SparseArray<DialogItem> items) {
        Logger.d(TAG, "pop-ups to show: " + items.size());
        // The items are handed over through this static field, which onCreate reads and clears; a
        // second open before that would replace the first set.
        pendingItems = items;
        Context pluginContext = SdkUtil2.getApiPluginContext();
        Intent intent = new Intent(pluginContext, CombineDialogListActivity.class);
        intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
        // FLAG_ACTIVITY_NEW_TASK allows startActivity from a context that is not an Activity,
        // which the plugin context may be.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pluginContext.startActivity(intent);
    }

    /** Puts what a request answered into the items as the kind, then counts the answer. */
    private static class Fetched<T> implements ResultCallback<T, NetWorkError> {
        private final SparseArray<DialogItem> items;
        private final int kind;
        private final Runnable answered;

        Fetched(SparseArray<DialogItem> items, int kind, Runnable answered) {
            this.items = items;
            this.kind = kind;
            this.answered = answered;
        }

        @Override
        public void onSuccess(T data) {
            if (data != null) {
                add(items, kind, data);
            }
            answered.run();
        }

        @Override
        public void onFailure(NetWorkError error) {
            answered.run();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        SparseArray<DialogItem> items = pendingItems;
        // With the field cleared, a recreated screen finds null and finishes instead of showing
        // the same pop-ups twice.
        pendingItems = null;
        if (items == null) {
            finish();
            return;
        }
        DialogQueueManager.showAllPopups(this, items, this);
    }

    /** Whether pop-ups may still show on this screen. */
    public boolean isActive() {
        // False once onDestroy has run or finish has been called, so a late pop-up can check
        // before it shows.
        return active && !isFinishing();
    }

    @Override
    public void onDialogDismissed() {
        // Pops one entry, then asks DialogQueueManager to show from what remains, with this screen
        // as both host and listener.
        DialogQueueManager.popNextDialog();
        DialogQueueManager.showQueuedDialog(this, this);
    }

    @Override
    public void onQueueFinished() {
        // The screen exists only to host the pop-ups, so it closes when the queue reports it is
        // done.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared first, so that isActive reports false to anything checking during the teardown
        // below.
        active = false;
        // Pop-ups left in the queue cannot show once their screen is gone; dropping them lets the
        // next login's run start afresh instead of only adding to this one.
        while (DialogQueueManager.popNextDialog() != null) {
            Logger.d(TAG, "dropped a pop-up of a closed screen");
        }
        super.onDestroy();
    }
}
