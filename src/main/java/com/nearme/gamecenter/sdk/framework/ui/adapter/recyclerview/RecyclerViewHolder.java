/*
 * Wraps one list row's view so an adapter can reuse it; getView hands back the same view the
 * holder was built with.
 */
package com.nearme.gamecenter.sdk.framework.ui.adapter.recyclerview;

import android.view.View;

import o_androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one item view of a list.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View getView() {
        return itemView;
    }
}
