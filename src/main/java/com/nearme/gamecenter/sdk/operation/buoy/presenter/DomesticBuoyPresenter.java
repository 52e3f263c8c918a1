package com.nearme.gamecenter.sdk.operation.buoy.presenter;

import com.nearme.gamecenter.sdk.operation.buoy.BuoyHeader;

/**
 * The buoy of a game played in the home market.
 */
public class DomesticBuoyPresenter extends BuoyPresenter {

	public DomesticBuoyPresenter(BuoyHeader buoy) {
		super(buoy);
	}
}
