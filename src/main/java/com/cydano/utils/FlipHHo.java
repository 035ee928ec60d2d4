/*
 * Animates a view's Y rotation from 0 to 90 degrees over mDuration, turning it from facing front
 * to edge-on.
 */
package com.cydano.utils;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipHHo extends BaseEffects {
    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 0, 90).setDuration(mDuration)
        );
    }
}
