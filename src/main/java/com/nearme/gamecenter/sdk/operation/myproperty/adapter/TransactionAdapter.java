/*
 * Backs the order list with the mDataList inherited from BaseListAdapter. setData replaces the
 * list, addData appends a further page, and both end by calling notifyDataSetChanged. Each row
 * shows the item name, the price after the currency symbol, and the status text that
 * QueryOrderStatusEnum derives from the order status and the trade status.
 */
package com.nearme.gamecenter.sdk.operation.myproperty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.welfare.OrderEntityDto;
import com.nearme.gamecenter.sdk.framework.ui.adapter.BaseListAdapter;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.myproperty.QueryOrderStatusEnum;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The rows of the order list: each order's item, price and status.
 */
public class TransactionAdapter extends BaseListAdapter<OrderEntityDto> {

    public TransactionAdapter(Context context) {
        super(context);
    }

    /**
     * The orders of the first page, replacing those listed; null lists none.
     */
    public void setData(List<OrderEntityDto> data) {
        mDataList.clear();
        // Reusing addData brings its null check and its refresh, so setData(null) empties the list
        // and still refreshes it.
        addData(data);
    }

    public void addData(List<OrderEntityDto> data) {
        if (data != null) {
            mDataList.addAll(data);
        }
        // The refresh runs even for null, so clearing through setData(null) is shown at once.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(int position) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.gcsdk_item_transaction, null));
    }

    @Override
    public void onBindViewHolder(int position, ViewHolder holder, ViewGroup parent) {
        View row = holder.getView();
        // The price uses "##0.00", so it always has two decimals and at least one whole digit: 0.5
        // shows as 0.50 and 12.3 as 12.30. The trade status wins for the status: order status 1
        // with trade status 2 shows refund success.
        OrderEntityDto order = mDataList.get(position);
        ((TextView) row.findViewById(R.id.gcsdk_transaction_item_name)).setText(order.getItemName());
        ((TextView) row.findViewById(R.id.gcsdk_transaction_item_price)).setText(
                mContext.getString(R.string.gcsdk_transaction_symbel) + new DecimalFormat("##0.00").format(order.getItemPrice()));
        ((TextView) row.findViewById(R.id.gcsdk_transaction_item_status)).setText(
                QueryOrderStatusEnum.getStatus(order.getOrderStatus(), order.getTradeStatus()).textRes);
    }
}
