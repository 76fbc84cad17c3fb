/*
 * Update listener that ignores every update, so attaching it has no effect.
 */
package com.cyvorio.rc.widgets;

import com.nineoldandroids.animation.ValueAnimator;

class ExplosionNoopUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

    }
}
