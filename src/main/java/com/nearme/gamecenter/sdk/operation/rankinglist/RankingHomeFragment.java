/*
 * Reuses WelfarePageFragment for the ranking page and overrides only the title string resource.
 */
package com.nearme.gamecenter.sdk.operation.rankinglist;

import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.welfare.base.WelfarePageFragment;

/**
 * The game's ranking page (fragment key 18).
 */
public class RankingHomeFragment extends WelfarePageFragment {

    @Override
    protected int getTitleRes() {
        return R.string.gcsdk_ranking_title;
    }
}
