package com.nearme.game.service.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.asset.GamePlayerInfo;
import com.nearme.gamecenter.sdk.account.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The game roles of an account, one row each: the game and the role's name.
 */
public class GamePlayerAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<GamePlayerInfo> mData = new ArrayList<>();

    public GamePlayerAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<GamePlayerInfo> data) {
        mData.clear();
        appendData(data);
    }

    public void appendData(List<GamePlayerInfo> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GamePlayerInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.gcsdk_game_player_item, parent, false);
        GamePlayerInfo info = getItem(position);
        ((TextView) view.findViewById(R.id.gcsdk_game_player_game_name)).setText(info.getGameName());
        ((TextView) view.findViewById(R.id.gcsdk_game_player_name)).setText(info.getPlayerName());
        return view;
    }
}
