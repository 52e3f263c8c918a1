/*
 * Supplies the app-store rows of the recommendation list. RecommendAdapter does the grouping,
 * places the banners and builds the banner views. This subclass only creates a GRAppStoreView for
 * each item row and fills it with that row's group of PushApkGame items.
 */
package com.nearme.gamecenter.sdk.operation.apprecommend.adapter;

import android.content.Context;

import com.heytap.game.sdk.domain.dto.pushresource.PushApkGame;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.apprecommend.ui.GRAppStoreView;

import java.util.List;

public class AppStoreAdapter extends RecommendAdapter<PushApkGame> {
    public AppStoreAdapter(Context context, int columns) {
        super(context, columns);
    }

    @Override
    protected ViewHolder createItemHolder(int index) {
        // A fresh row view is built on each call; the index argument is not used here.
        GRAppStoreView v = new GRAppStoreView(mContext);
        return new ViewHolder(v);
    }

    @Override
    protected void bindList(int position, ViewHolder holder, List<PushApkGame> games) {
        GRAppStoreView v = ((GRAppStoreView) holder.getView());
        v.setData(games);
        // Only adapter position 0 gets a top padding from the TF07 dimension. Every other position
        // is explicitly reset to zero, so a view bound again at another position does not keep
        // that gap.
        if (position == 0) {
            v.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.TF07), 0, 0);
        } else {
            v.setPadding(0, 0, 0, 0);
        }
    }
}
