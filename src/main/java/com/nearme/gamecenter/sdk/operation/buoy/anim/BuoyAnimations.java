package com.nearme.gamecenter.sdk.operation.buoy.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.buoy.BuoyHeader;

/**
 * The buoy's animations: it shows, snaps to an edge, half-hides off the edge it rests on and comes
 * back, and its bubble gives way to a red dot.
 */
public class BuoyAnimations {

	private static final BuoyAnimations INSTANCE = new BuoyAnimations();
	private static final long DURATION_MS = 300;
	private static final float HALF_HIDE_ALPHA = 0.5f;

	/**
	 * One half-hide animator per edge of the buoy it was made for, so that a later call returns
	 * the running one and can cancel it.
	 */
	private final SparseArray<Animator> halfHideAnimators = new SparseArray<>();
	private View halfHideTarget;

	public static BuoyAnimations getInstance() {
		return INSTANCE;
	}

	/**
	 * Fades the buoy in where it stands; position is the edge it comes from, -1 for none.
	 */
	public Animator createShowAnimator(View buoy, int position) {
		return ObjectAnimator.ofFloat(buoy, "alpha", 0f, 1f).setDuration(DURATION_MS);
	}

	/**
	 * A short press of the buoy against the edge it has reached.
	 */
	public Animator createSnapEdgeAnimator(View buoy) {
		return ObjectAnimator.ofPropertyValuesHolder(buoy,
				PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 1f),
				PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1f)).setDuration(DURATION_MS);
	}

	/**
	 * Moves the buoy half off its edge (BuoyHeader.BUOY_LEFT, BUOY_RIGHT or BUOY_TOP) and dims it.
	 */
	public Animator createHalfHideAnimator(final View buoy, final int position) {
		if (halfHideTarget != buoy) {
			halfHideAnimators.clear();
			halfHideTarget = buoy;
		}
		Animator animator = halfHideAnimators.get(position);
		if (animator == null) {
			ValueAnimator halfHide = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_MS);
			halfHide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float fraction = animation.getAnimatedFraction();
					if (position == BuoyHeader.BUOY_TOP) {
						buoy.setTranslationY(-fraction * buoy.getHeight() / 2);
					} else {
						int sign = position == BuoyHeader.BUOY_LEFT ? -1 : 1;
						buoy.setTranslationX(sign * fraction * buoy.getWidth() / 2);
					}
					buoy.setAlpha(1f - fraction * (1f - HALF_HIDE_ALPHA));
				}
			});
			animator = halfHide;
			halfHideAnimators.put(position, animator);
		}
		return animator;
	}

	public Animator restoreFromLeftHalf(View buoy) {
		return restore(buoy);
	}

	public Animator restoreFromRightHalf(View buoy) {
		return restore(buoy);
	}

	public Animator restoreFromTopHalf(View buoy) {
		return restore(buoy);
	}

	/**
	 * Brings a half-hidden buoy back onto the screen, at full opacity.
	 */
	private Animator restore(View buoy) {
		return ObjectAnimator.ofPropertyValuesHolder(buoy,
				PropertyValuesHolder.ofFloat("translationX", buoy.getTranslationX(), 0f),
				PropertyValuesHolder.ofFloat("translationY", buoy.getTranslationY(), 0f),
				PropertyValuesHolder.ofFloat("alpha", buoy.getAlpha(), 1f)).setDuration(DURATION_MS);
	}

	/**
	 * Fades the buoy's bubble out; it is gone at the end.
	 */
	public Animator createBubbleHideAnimator(View buoy) {
		final View bubble = buoy.findViewById(R.id.float_msg);
		Animator animator = ObjectAnimator.ofFloat(bubble, "alpha", 1f, 0f).setDuration(DURATION_MS);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				bubble.setVisibility(View.GONE);
				bubble.setAlpha(1f);
			}
		});
		return animator;
	}

	/**
	 * Shows the red dot, growing from nothing.
	 */
	public void scaleRedDot(ImageView redDot) {
		redDot.setVisibility(View.VISIBLE);
		ObjectAnimator.ofPropertyValuesHolder(redDot,
				PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
				PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)).setDuration(DURATION_MS).start();
	}
}
