/*
 * Holds the flash sale screen's click actions, with no state of its own. A voucher click sends a
 * buy request with the account's token and shows a toast with the outcome. The description click
 * asks the fragment manager service to open another page. Both services are looked up through
 * ServiceLocator on each call and may be missing.
 */
package com.nearme.gamecenter.sdk.operation.home.secondkill.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.heytap.game.sdk.domain.dto.vouchershop.SellableVoucher;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.FragManagerInterface;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.request.VoucherBuyRequest;
import com.nearme.network.internal.NetWorkError;

import o_androidx.lifecycle.ViewModel;

/**
 * The flash sale's actions: buying a voucher, and opening the voucher shop's page.
 */
public class SecondKillViewModel extends ViewModel {

    /** Buys the voucher for the logged-in account and tells the player how it went. */
    public void handleVoucherClick(final Context context, String activityId, SellableVoucher voucher, int type, int position) {
        AccountInterface account = ServiceLocator.getService(AccountInterface.class);
        // With no account service the token is null and the request is still sent; the server's
        // answer then decides the toast.
        String token = account == null ? null : account.getGameOrSdkToken();
        NetworkManager.getInstance().sendRequest(new VoucherBuyRequest(token, activityId, voucher.getVoucherId()),
                new ResponseListener<ResultDto>() {
                    @Override
                    public void onResponse(ResultDto result) {
                        // Only the code "200" counts as bought; any other code, or no result at
                        // all, takes the failure branch.
                        if (result != null && "200".equals(result.getCode())) {
                            ToastUtil.show(context, R.string.gcsdk_second_kill_bought);
                        } else {
                            // Shows the server's message when it has one, and otherwise the local
                            // failure text.
                            ToastUtil.show(context, result == null || TextUtils.isEmpty(result.getMsg())
                                    ? context.getString(R.string.gcsdk_second_kill_buy_failed) : result.getMsg());
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        // A network failure shows the same local failure text, without any server
                        // message.
                        ToastUtil.show(context, R.string.gcsdk_second_kill_buy_failed);
                    }
                });
    }

    /** Opens the voucher shop's page (fragment key 15) with its rounds. */
    public void handleDescriptionClick(Context context) {
        FragManagerInterface fragManager = ServiceLocator.getService(FragManagerInterface.class);
        // Does nothing when no fragment manager service is registered.
        if (fragManager != null) {
            fragManager.newFragment(15);
        }
    }
}
