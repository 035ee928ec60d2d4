package com.cydano.utils;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * A view animation built by setupAnimation; the listener hears when it has ended.
 */
public abstract class BaseEffects {
	protected long mDuration = 700;
	private AnimatorSet mAnimatorSet;
	private AnimListener mAnimListener;

	public interface AnimListener {
		void afterAnim();
	}

	protected abstract void setupAnimation(View view);

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}

	public void setAnimListener(AnimListener listener) {
		mAnimListener = listener;
	}

	/**
	 * Runs a fresh set around the view's centre and calls afterAnim at its end.
	 */
	public void start(View view) {
		view.setPivotX(view.getMeasuredWidth() / 2.0f);
		view.setPivotY(view.getMeasuredHeight() / 2.0f);
		mAnimatorSet = new AnimatorSet();
		setupAnimation(view);
		mAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mAnimListener != null) {
					mAnimListener.afterAnim();
				}
			}
		});
		mAnimatorSet.start();
	}
}
