/*
 * Like the float listener, but truncates the animated float before setting the bar, so the bar
 * moves in whole steps; 42.7 sets 42.
 */
package com.cyvorio.rc.widgets;

import com.nineoldandroids.animation.ValueAnimator;

class ExpProgressIntUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    ExpProgressBar owner;
    int max;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int)((float) animation.getAnimatedValue());
        owner.progressBar.setProgress(value);
        owner.expText.setText(value + "/" + max);
    }
}
