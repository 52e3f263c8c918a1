/*
 * Binds one sellable voucher of a flash sale into an inflated item layout. onCreateView inflates
 * the layout and keeps its three text views, and onBindData fills them from the voucher.
 * setEnabled fades the whole view while it is disabled.
 */
package com.nearme.gamecenter.sdk.operation.home.secondkill.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.vouchershop.SellableVoucher;
import com.nearme.gamecenter.sdk.framework.base_ui.BaseView;
import com.nearme.gamecenter.sdk.operation.R;

/**
 * One voucher of the flash sale: its name, its value in yuan and its price in coins; it greys out
 * while it cannot be bought.
 */
public class SecondKillVoucherView extends BaseView<SellableVoucher> {
    private TextView nameView;
    private TextView amountView;
    private TextView priceView;

    public SecondKillVoucherView(Context context, int type, String activityId) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot true, so the returned view is the container itself and the
        // ids are looked up inside it.
        View view = inflater.inflate(R.layout.gcsdk_second_kill_voucher_item, container, true);
        nameView = view.findViewById(R.id.gcsdk_second_kill_voucher_name);
        amountView = view.findViewById(R.id.gcsdk_second_kill_voucher_amount);
        priceView = view.findViewById(R.id.gcsdk_second_kill_voucher_price);
        return view;
    }

    @Override
    public void onBindData(View view, SellableVoucher data) {
        nameView.setText(data.getName());
        // Integer division keeps only the whole part, so an amount of 1999 shows as 19.
        amountView.setText(getString(R.string.gcsdk_month_rebate_amount, String.valueOf(data.getAmount() / 100)));
        priceView.setText(getString(R.string.gcsdk_second_kill_price, data.getPrice()));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled items are drawn at 40% opacity; enabling restores full opacity.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
