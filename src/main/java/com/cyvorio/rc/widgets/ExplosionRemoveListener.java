/*
 * Removes an ended animator from its ExplosionField's animators list, so onDraw stops drawing it;
 * host must be set first.
 */
package com.cyvorio.rc.widgets;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ExplosionRemoveListener extends AnimatorListenerAdapter {
    ExplosionField host;

    @Override
    public void onAnimationEnd(Animator animation) {
        host.animators.remove(animation);
    }
}
