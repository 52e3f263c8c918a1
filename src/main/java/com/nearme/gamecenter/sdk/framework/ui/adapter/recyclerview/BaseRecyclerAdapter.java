package com.nearme.gamecenter.sdk.framework.ui.adapter.recyclerview;

import java.util.List;

import o_androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter over the items it is given; subclasses make and bind the item views.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final List<T> dataList;

    public BaseRecyclerAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
