/*
 * Binds a VoucherShopDTO to a countdown title and a voucher grid. onBindData gives the shop to the
 * countdown view, sets a grid whose column count comes from windowType, and builds an adapter that
 * enables a row only while countDownView.isStart() is true. The countdown's listener calls
 * notifyDataSetChanged, so every row is bound again and reads the enabled state afresh. One
 * SecondKillViewModel is made per bind and every row's click uses it. setWindowType has to be
 * called before onBindData, because the column count is fixed at bind time.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.game.sdk.domain.dto.vouchershop.SellableVoucher;
import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopDTO;
import com.nearme.gamecenter.sdk.framework.base_ui.BaseView;
import com.nearme.gamecenter.sdk.framework.ui.adapter.recyclerview.BaseRecyclerAdapter;
import com.nearme.gamecenter.sdk.framework.ui.adapter.recyclerview.RecyclerViewHolder;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.secondkill.item.SecondKillCountDownTittleView;
import com.nearme.gamecenter.sdk.operation.home.secondkill.item.SecondKillVoucherView;
import com.nearme.gamecenter.sdk.operation.home.secondkill.viewmodel.SecondKillViewModel;

import o_androidx.recyclerview.widget.GridLayoutManager;
import o_androidx.recyclerview.widget.RecyclerView;

/**
 * The voucher flash sale as a page of the combined pop-up: its countdown and its vouchers, which
 * can be bought while the sale runs.
 */
public class VouStoreView extends BaseView<VoucherShopDTO> {
    private SecondKillCountDownTittleView countDownView;
    private RecyclerView voucherList;
    /**
     * Read only in onBindData. It stays 0 until it is set, which gives three columns.
     */
    private int windowType;

    public VouStoreView(Context context) {
        super(context);
    }

    /** 2: a page of the combined pop-up, four vouchers a row; otherwise three. */
    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.gcsdk_vou_store_view, container, true);
        countDownView = view.findViewById(R.id.gcsdk_countdown_title_view);
        voucherList = view.findViewById(R.id.gcsdk_voucher_list);
        return view;
    }

    @Override
    public void onBindData(View view, final VoucherShopDTO shop) {
        countDownView.setData(shop);
        // For example, windowType 2 gives four columns, and 0 or 1 gives three.
        voucherList.setLayoutManager(new GridLayoutManager(getContext(), windowType == 2 ? 4 : 3));
        // One view model per bind, captured by the click listener of every row.
        final SecondKillViewModel viewModel = new SecondKillViewModel();
        final BaseRecyclerAdapter<SellableVoucher, RecyclerViewHolder> adapter =
                new BaseRecyclerAdapter<SellableVoucher, RecyclerViewHolder>(shop.getVoucherList()) {
                    @Override
                    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        // Each row view is built with the shop's activity id.
                        return new RecyclerViewHolder(new SecondKillVoucherView(parent.getContext(), 0, shop.getActivityId()));
                    }

                    @Override
                    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
                        // dataList is the adapter's copy of shop.getVoucherList(), so position
                        // indexes that list.
                        final SellableVoucher voucher = dataList.get(position);
                        SecondKillVoucherView item = (SecondKillVoucherView) holder.getView();
                        item.setData(voucher);
                        // The enabled state is read only when a row is bound, so it changes only
                        // on a rebind, such as the one the countdown listener triggers.
                        item.setEnabled(countDownView.isStart());
                        // The click sends the activity id, this row's voucher and the position it
                        // had when it was bound.
                        item.setOnClickListener(v -> viewModel.handleVoucherClick(getContext(), shop.getActivityId(), voucher, 0, position));
                    }
                };
        // The listener is set after the adapter exists, so the countdown can refresh the very
        // adapter that is installed on the next line.
        countDownView.setListener(adapter::notifyDataSetChanged);
        voucherList.setAdapter(adapter);
    }
}
