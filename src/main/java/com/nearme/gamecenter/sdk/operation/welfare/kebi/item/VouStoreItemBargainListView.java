/*
 * Shows the shop's special vouchers through the voucher list's shared row builder. It also counts
 * down to the shop's end time, writing the time left as hours, minutes and seconds each time the
 * countdown base class ticks.
 */
package com.nearme.gamecenter.sdk.operation.welfare.kebi.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopDTO;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.util.ServerTimeHelper;

/**
 * The voucher shop's bargains (its special vouchers), with the time until the sale ends.
 */
public class VouStoreItemBargainListView extends CountDownItemView<VoucherShopDTO> {
    private LinearLayout listView;
    private TextView countDownView;

    public VouStoreItemBargainListView(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.gcsdk_vou_store_item_list, container, true);
        listView = view.findViewById(R.id.gcsdk_vou_store_list);
        countDownView = view.findViewById(R.id.gcsdk_vou_store_count_down);
        return view;
    }

    @Override
    public void onBindData(View view, VoucherShopDTO data) {
        // Rows are rebuilt on each bind, and every row gets the shop's activity id.
        VouStoreItemVoucherListView.showVouchers(listView, data.getSpecialVoucherList(), data.getActivityId());
        // The countdown target is always the end, even before the sale has started. The base class
        // reschedules itself about once a second until the end has passed.
        countDownTo(data.getEndTime());
    }

    @Override
    protected void onTimeLeft(long remaining) {
        // Runs on every tick; once the end has passed, clock clamps to zero and shows 00:00:00.
        countDownView.setText(ServerTimeHelper.clock(remaining));
    }
}
