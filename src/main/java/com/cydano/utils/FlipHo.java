/*
 * Animates a view's Y rotation from 0 to -90 degrees over mDuration, turning it edge-on opposite
 * to FlipHHo.
 */
package com.cydano.utils;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipHo extends BaseEffects {
    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 0, -90).setDuration(mDuration)
        );
    }
}
