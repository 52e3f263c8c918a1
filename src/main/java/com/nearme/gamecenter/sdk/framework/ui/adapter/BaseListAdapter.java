package com.nearme.gamecenter.sdk.framework.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of rows (mDataList). A subclass makes a row's view once
 * (onCreateViewHolder) and fills it for each position (onBindViewHolder); recycled views keep
 * their holder as the view's tag.
 *
 * @param <T> the type of one row's data
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    public abstract ViewHolder onCreateViewHolder(int position);

    public abstract void onBindViewHolder(int position, ViewHolder holder, ViewGroup parent);

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = onCreateViewHolder(position);
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        onBindViewHolder(position, holder, parent);
        return convertView;
    }

    /**
     * Holds one row's view.
     */
    public static class ViewHolder {
        private final View mView;

        public ViewHolder(View view) {
            mView = view;
        }

        public View getView() {
            return mView;
        }
    }
}
