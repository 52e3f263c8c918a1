/*
 * Lists the shop's vouchers on sale as rows in a LinearLayout. Row building is a static method, so
 * the bargain list fills its own layout with its special vouchers the same way.
 */
package com.nearme.gamecenter.sdk.operation.welfare.kebi.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.heytap.game.sdk.domain.dto.vouchershop.SellableVoucher;
import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopDTO;
import com.nearme.gamecenter.sdk.framework.base_ui.BaseView;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.secondkill.item.SecondKillVoucherView;

import java.util.List;

/**
 * The voucher shop's vouchers on sale.
 */
public class VouStoreItemVoucherListView extends BaseView<VoucherShopDTO> {
    private LinearLayout listView;

    public VouStoreItemVoucherListView(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.gcsdk_vou_store_item_list, container, true);
        listView = view.findViewById(R.id.gcsdk_vou_store_list);
        return view;
    }

    @Override
    public void onBindData(View view, VoucherShopDTO data) {
        showVouchers(listView, data.getVoucherList(), data.getActivityId());
    }

    /** One row a voucher. */
    static void showVouchers(LinearLayout listView, List<SellableVoucher> vouchers, String activityId) {
        // Clearing first stops a rebind from stacking rows on top of the previous data. A null
        // list therefore leaves the layout empty.
        listView.removeAllViews();
        if (vouchers != null) {
            for (SellableVoucher voucher : vouchers) {
                // Each row gets the layout's context, a fixed 0 and the activity id, and receives
                // its voucher through setData before it is added.
                SecondKillVoucherView row = new SecondKillVoucherView(listView.getContext(), 0, activityId);
                row.setData(voucher);
                listView.addView(row);
            }
        }
    }
}
