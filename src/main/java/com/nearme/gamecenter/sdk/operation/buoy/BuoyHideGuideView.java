package com.nearme.gamecenter.sdk.operation.buoy;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.WindowUtils;
import com.nearme.gamecenter.sdk.operation.R;

/**
 * The hide area shown while the buoy is dragged: the middle third of the screen's bottom third,
 * where a drop hides the buoy. It lights up while the buoy is over it.
 */
public class BuoyHideGuideView extends BuoyBaseView {

	private final TextView guideText;

	public BuoyHideGuideView(Context context, WindowManager windowManager) {
		super(context, windowManager, WindowUtils.createLayoutParams(context,
				DensityUtil.getScreenWidth(context) / 3, DensityUtil.getScreenHeight(context) * 2 / 3));
		mParams.width = DensityUtil.getScreenWidth(context) / 3;
		mParams.height = DensityUtil.getScreenHeight(context) / 3;
		guideText = new TextView(context);
		guideText.setGravity(Gravity.CENTER);
		guideText.setTextColor(0xFFFFFFFF);
		guideText.setText(R.string.gcsdk_buoy_hide_guide);
		addView(guideText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setHighLight(false);
	}

	public void setHighLight(boolean highLight) {
		guideText.setBackgroundColor(getResources().getColor(highLight
				? R.color.gcsdk_buoy_hide_guide_highlight : R.color.gcsdk_buoy_hide_guide_bg, null));
	}
}
