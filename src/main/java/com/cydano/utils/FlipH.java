package com.cydano.utils;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Flips the view in around the Y axis, from edge-on at -90 degrees back to facing front; the
 * counterpart of FlipHo.
 */
public class FlipH extends BaseEffects {
	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotationY", -90, 0).setDuration(mDuration)
		);
	}
}
