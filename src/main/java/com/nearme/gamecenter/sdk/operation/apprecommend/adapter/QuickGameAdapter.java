/*
 * Supplies the quick-game rows of the recommendation list. RecommendAdapter does the grouping and
 * the banner rows. This subclass builds a GRQuickGameView for each item row and passes it that
 * row's group of PushLittleGame items.
 */
package com.nearme.gamecenter.sdk.operation.apprecommend.adapter;

import android.content.Context;

import com.heytap.game.sdk.domain.dto.pushresource.PushLittleGame;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.apprecommend.ui.GRQuickGameView;

import java.util.List;

public class QuickGameAdapter extends RecommendAdapter<PushLittleGame> {
    public QuickGameAdapter(Context context, int columns) {
        super(context, columns);
    }

    @Override
    protected ViewHolder createItemHolder(int index) {
        // A new row view is created on every call, and the index is ignored.
        GRQuickGameView v = new GRQuickGameView(mContext);
        return new ViewHolder(v);
    }

    @Override
    protected void bindList(int position, ViewHolder holder, List<PushLittleGame> games) {
        GRQuickGameView v = ((GRQuickGameView) holder.getView());
        v.setData(games);
        // Position 0 receives the TF07 top padding. All other positions are reset to zero, so a
        // view rebound elsewhere loses the top gap it may have had.
        if (position == 0) {
            v.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.TF07), 0, 0);
        } else {
            v.setPadding(0, 0, 0, 0);
        }
    }
}
