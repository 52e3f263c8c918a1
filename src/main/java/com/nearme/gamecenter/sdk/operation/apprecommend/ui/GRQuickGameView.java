/*
 * Shows one row of quick-game recommendations with two slots. Each slot shows a game's icon, name
 * and player-count text, or is hidden when no game fills it. Binding a slot sends an exposure stat
 * and clicking it sends a click stat, both with a package name derived from the game URL. The
 * click then opens the game URL through WebLauncher with the quick-game source and scene
 * constants.
 */
package com.nearme.gamecenter.sdk.operation.apprecommend.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.pushresource.PushLittleGame;
import com.nearme.gamecenter.sdk.base.SdkConstants;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.base_ui.BaseView;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.ui.widget.RoundedImageView;
import com.nearme.gamecenter.sdk.framework.utils.ImageLoaderHelper;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.framework.web.WebLauncher;
import com.nearme.gamecenter.sdk.operation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 快游戏推荐位
 */
public class GRQuickGameView extends BaseView<List<PushLittleGame>> {

    private static final String TAG = "GRQuickGameView";

    /**
     * 每行游戏个数
     */
    public static final int GAME_COUNTS_PER_LINE = 2;

    /**
     * 快游戏
     */
    private View icon1, icon2;

    /**
     * 保存icon的list
     */
    private List<View> iconViews;

    public GRQuickGameView(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root) {
        View v = inflater.inflate(R.layout.gcsdk_item_gr_quick_game_layout, this, true);
        icon1 = v.findViewById(R.id.gcsdk_gr_quick_game_icon1);
        icon2 = v.findViewById(R.id.gcsdk_gr_quick_game_icon2);
        iconViews = new ArrayList<>();
        iconViews.add(icon1);
        iconViews.add(icon2);
        return v;
    }

    /**
     * 绑定应用数据
     *
     * @param convertView 视图
     * @param game        应用
     */
    private void bindGame(View convertView, final PushLittleGame game) {
        // Stays empty when deriving the name throws, for example on a null URL. The stat below is
        // then sent with an empty package.
        String pkgName = "";
        if (game == null) {
            convertView.setVisibility(View.GONE);
            return;
        }
        // Any exception is logged and swallowed, so a bad URL still leaves the slot shown and
        // clickable.
        try {
            String t1 = game.getUrl();
            t1 = t1.replaceFirst("", "");
            String[] split = t1.split("");
            pkgName = split[0];
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        Logger.debug(TAG, "pkgName = " + pkgName);
        // The exposure stat is sent on every bind of this slot.
        StatHelper.statFull(getContext(), "", "8027", pkgName, true, null, null, true);
        convertView.setVisibility(View.VISIBLE);
        RoundedImageView icon = convertView.findViewById(R.id.gcsdk_gr_quick_game_icon);
        TextView gamerNum = convertView.findViewById(R.id.gcsdk_gr_quick_game_gamer_num);
        TextView appName = convertView.findViewById(R.id.gcsdk_gr_quick_game_name);
        ImageLoaderHelper.getInstance().loadImage(game.getPicUrl(), icon, null);
        appName.setText(game.getGameName());
        gamerNum.setText(game.getPlayerNumDesc());
        // Each bind installs a new listener that captures this game, replacing the listener from
        // the previous bind.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is derived again at click time, in the same way as during binding, for
                // the click stat.
                String pkgName = "";
                try {
                    String t1 = game.getUrl();
                    t1 = t1.replaceFirst("", "");
                    String[] split = t1.split("");
                    pkgName = split[0];
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                Logger.debug(TAG, "pkgName = " + pkgName);
                // The click stat is sent before the launch, so it is recorded even if the launch
                // fails.
                StatHelper.statFull(getContext(), "", "8028", pkgName, true, null, null, true);
                //快游戏跳转
                WebLauncher.launch(getContext(), game.getUrl(), SdkConstants.QUICK_GAME_FROM,
                        SdkConstants.QUICK_GAME_SCENE, null);
            }
        });
    }

    @Override
    public void onBindData(View view, List<PushLittleGame> pushLittleGames) {
        // Null or empty data returns early, and both slots keep their earlier state.
        if(mData == null || mData.size()==0){
            return;
        }
        // Example: one game binds slot 0 and hides slot 1. Games beyond the second are not shown.
        for (int i = 0; i < GAME_COUNTS_PER_LINE; i++) {
            if (i < mData.size()) {
                bindGame(iconViews.get(i), mData.get(i));
            } else {
                iconViews.get(i).setVisibility(View.GONE);
            }
        }
    }
}
