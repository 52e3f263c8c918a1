package com.nearme.gamecenter.sdk.framework.redpoint;

import android.util.SparseArray;

import com.heytap.game.sdk.domain.dto.reddot.ReddotInfo;

import java.util.List;

/**
 * Told the unclicked red dots by type (RedDotManager.TYPE_*) whenever they change.
 */
public interface RedPointListener {

    void onGetRedPointMessage(SparseArray<List<ReddotInfo>> redDots);
}
