/*
 * Binds one voucher of a welfare pop-up into an inflated item layout. onCreateView inflates it
 * into the container and keeps the name and amount views, and onBindData writes the voucher's
 * detail name and its max amount into them.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.popup.PopupVoucherDto;
import com.nearme.gamecenter.sdk.framework.base_ui.BaseView;
import com.nearme.gamecenter.sdk.operation.R;

/**
 * One voucher of a welfare pop-up: its name and its most off, in yuan.
 */
public class WelfareItem extends BaseView<PopupVoucherDto> {
    private TextView nameView;
    private TextView amountView;

    public WelfareItem(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot true, so the returned view is the container and the ids are
        // looked up inside it.
        View view = inflater.inflate(R.layout.gcsdk_welfare_item, container, true);
        nameView = view.findViewById(R.id.gcsdk_welfare_item_name);
        amountView = view.findViewById(R.id.gcsdk_welfare_item_amount);
        return view;
    }

    @Override
    public void onBindData(View view, PopupVoucherDto data) {
        nameView.setText(data.getDetailName());
        // Integer division drops the remainder, so a max amount of 550 shows as 5.
        amountView.setText(getString(R.string.gcsdk_month_rebate_amount, String.valueOf(data.getMaxAmount() / 100)));
    }
}
