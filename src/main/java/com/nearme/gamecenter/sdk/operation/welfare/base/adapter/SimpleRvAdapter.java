package com.nearme.gamecenter.sdk.operation.welfare.base.adapter;

import com.nearme.gamecenter.sdk.framework.ui.adapter.recyclerview.BaseRecyclerAdapter;

import java.util.List;

import o_androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter whose view holders show their item themselves (ItemBinder); subclasses only make
 * the holders.
 */
public abstract class SimpleRvAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<T, VH> {

    /** A view holder that shows one item. */
    public interface ItemBinder<T> {
        void bind(T item, int position);
    }

    public SimpleRvAdapter(List<T> dataList) {
        super(dataList);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(VH holder, int position) {
        if (holder instanceof ItemBinder) {
            ((ItemBinder<T>) holder).bind(dataList.get(position), position);
        }
    }
}
