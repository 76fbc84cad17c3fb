/*
 * Update listener that moves an ExpProgressBar's bar to each animated float and shows it truncated
 * over max, e.g. 42.7 gives "42/100".
 */
package com.cyvorio.rc.widgets;

import com.nineoldandroids.animation.ValueAnimator;

class ExpProgressFloatUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    ExpProgressBar owner;
    int max;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        owner.progressBar.setProgress(value);
        owner.expText.setText((int)value + "/" + max);
    }
}
