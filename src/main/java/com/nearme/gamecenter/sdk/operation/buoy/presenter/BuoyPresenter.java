package com.nearme.gamecenter.sdk.operation.buoy.presenter;

import android.content.Context;
import android.content.Intent;

import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.launcher.IntentLauncher;
import com.nearme.gamecenter.sdk.operation.OperationConstants;
import com.nearme.gamecenter.sdk.operation.buoy.BuoyHeader;
import com.nearme.gamecenter.sdk.operation.home.HomeActivity;

/**
 * What the buoy does beyond its looks: whether it may show, and what a tap opens.
 */
public abstract class BuoyPresenter {

	/** The SDK's home, the screen a tap on the buoy opens. */
	public static final String HOME_ACTIVITY = HomeActivity.class.getName();

	protected final BuoyHeader buoy;

	protected BuoyPresenter(BuoyHeader buoy) {
		this.buoy = buoy;
	}

	/**
	 * Answers whether the buoy may show: only while the game is logged in.
	 */
	public void checkShow(BuoyPresenterIFCallback callback) {
		AccountInterface account = ServiceLocator.getService(AccountInterface.class);
		callback.onCheckCallback(account != null && account.isGameLogin());
	}

	/**
	 * Opens the SDK's home over the game. page is what the tap was on: 0 the buoy, 1 the bubble of
	 * an unusual trade; the home gets it as its jump page.
	 */
	public void onBuoyClick(int page) {
		Context context = buoy.getContext();
		Intent intent = new Intent().setClassName(context, HOME_ACTIVITY);
		intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
		intent.putExtra(OperationConstants.JUMP_PAGE_KEY, page);
		BuoyHeader.setOpenActivity(true);
		IntentLauncher.startActivity(context, intent);
	}

	public interface BuoyPresenterIFCallback {

		void onCheckCallback(boolean show);
	}
}
