package com.cyvorio.rc.widgets;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Redraws on every frame so that onDraw reads the phase the animator just set.
 */
class FollowTailView$2 implements ValueAnimator.AnimatorUpdateListener {
    FollowTailView view;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.invalidate();
    }
}
