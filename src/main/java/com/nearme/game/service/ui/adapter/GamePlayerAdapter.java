/*
 * Keeps GamePlayerInfo items in the base list and binds each one to a row showing its game name
 * and player name. setData replaces the items and appendData adds to them, and each then refreshes
 * the list.
 */
package com.nearme.game.service.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.asset.GamePlayerInfo;
import com.nearme.gamecenter.sdk.account.R;
import com.nearme.gamecenter.sdk.framework.ui.adapter.BaseListAdapter;

import java.util.List;

/**
 * The game roles of an account, one row each: the game and the role's name.
 */
public class GamePlayerAdapter extends BaseListAdapter<GamePlayerInfo> {

    public GamePlayerAdapter(Context context) {
        super(context);
    }

    public void setData(List<GamePlayerInfo> data) {
        // Clearing first and then reusing appendData means a replace refreshes the list only once.
        mDataList.clear();
        appendData(data);
    }

    public void appendData(List<GamePlayerInfo> data) {
        // data must not be null; addAll on a null list throws before the list is refreshed.
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(int position) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.gcsdk_game_player_item, null));
    }

    @Override
    public void onBindViewHolder(int position, ViewHolder holder, ViewGroup parent) {
        // position must be inside mDataList, and holder's view must be the layout inflated in
        // onCreateViewHolder, or the lookups find no views.
        GamePlayerInfo info = mDataList.get(position);
        ((TextView) holder.getView().findViewById(R.id.gcsdk_game_player_game_name)).setText(info.getGameName());
        ((TextView) holder.getView().findViewById(R.id.gcsdk_game_player_name)).setText(info.getPlayerName());
    }
}
