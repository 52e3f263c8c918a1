package com.nearme.gamecenter.sdk.operation.buoy.presenter;

import com.nearme.gamecenter.sdk.operation.buoy.BuoyHeader;

/**
 * The buoy of a game played overseas.
 */
public class OverseaBuoyPresenter extends BuoyPresenter {

	public OverseaBuoyPresenter(BuoyHeader buoy) {
		super(buoy);
	}
}
