package com.nearme.gamecenter.sdk.operation.myproperty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.welfare.OrderEntityDto;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.myproperty.QueryOrderStatusEnum;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the order list: each order's item, price and status.
 */
public class TransactionAdapter extends BaseAdapter {
    private final Context context;
    private final List<OrderEntityDto> orders = new ArrayList<>();

    public TransactionAdapter(Context context) {
        this.context = context;
    }

    /**
     * The orders of the first page, replacing those listed; null lists none.
     */
    public void setData(List<OrderEntityDto> data) {
        orders.clear();
        addData(data);
    }

    public void addData(List<OrderEntityDto> data) {
        if (data != null) {
            orders.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.gcsdk_item_transaction, parent, false);
        OrderEntityDto order = orders.get(position);
        ((TextView) row.findViewById(R.id.gcsdk_transaction_item_name)).setText(order.getItemName());
        ((TextView) row.findViewById(R.id.gcsdk_transaction_item_price)).setText(
                context.getString(R.string.gcsdk_transaction_symbel) + new DecimalFormat("##0.00").format(order.getItemPrice()));
        ((TextView) row.findViewById(R.id.gcsdk_transaction_item_status)).setText(
                QueryOrderStatusEnum.getStatus(order.getOrderStatus(), order.getTradeStatus()).textRes);
        return row;
    }
}
