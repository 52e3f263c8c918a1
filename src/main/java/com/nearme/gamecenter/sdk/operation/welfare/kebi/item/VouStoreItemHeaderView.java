/*
 * Binds header data, a shop plus whether other rounds exist, to the name, the countdown and the
 * next control. The countdown target is chosen once per bind from the server clock. A header bound
 * before the start therefore counts to the start, and after the start has passed it shows 00:00:00
 * until it is bound again.
 */
package com.nearme.gamecenter.sdk.operation.welfare.kebi.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopDTO;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.model.VoucherShopHeaderData;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.util.ServerTimeHelper;

/**
 * The voucher shop's header: its name, the time to its flash sale's start (or, once started, its
 * end), and "next" to the other rounds when there are any.
 */
public class VouStoreItemHeaderView extends CountDownItemView<VoucherShopHeaderData> {
    private TextView nameView;
    private TextView countDownView;
    private View nextView;

    public VouStoreItemHeaderView(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.gcsdk_vou_store_item_header, container, true);
        nameView = view.findViewById(R.id.gcsdk_vou_store_name);
        countDownView = view.findViewById(R.id.gcsdk_vou_store_count_down);
        nextView = view.findViewById(R.id.gcsdk_vou_store_next);
        return view;
    }

    /**
     * Click listeners set on the header reach only the next control, not the whole header.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        nextView.setOnClickListener(listener);
    }

    @Override
    public void onBindData(View view, VoucherShopHeaderData data) {
        VoucherShopDTO shop = data.getVoucherShop();
        nameView.setText(shop.getActivityName());
        // GONE rather than INVISIBLE, so with no other round the control takes no space.
        nextView.setVisibility(data.isRoundEmpty() ? View.GONE : View.VISIBLE);
        // Example: with server time 100, start 200 and end 500 it counts to 200, and with server
        // time 300 it counts to 500. At exactly the start time it counts to the end.
        countDownTo(ServerTimeHelper.getServerTime() < shop.getStartTime() ? shop.getStartTime() : shop.getEndTime());
    }

    @Override
    protected void onTimeLeft(long remaining) {
        countDownView.setText(ServerTimeHelper.clock(remaining));
    }
}
