package com.cyvorio.rc.widgets;

import com.nineoldandroids.animation.Animator;

/**
 * Shows the head while the animation runs and hides it afterwards. onAnimationEnd calls
 * endListener without a null check, so one must be set before the animation finishes.
 */
class FollowTailView$1 implements Animator.AnimatorListener {
    FollowTailView view;

    @Override
    public void onAnimationStart(Animator animation) {
        view.drawHead = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.drawHead = false;
        view.invalidate();
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        view.drawHead = false;
        view.endListener.onEnd();
        view.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        view.drawHead = true;
    }
}
