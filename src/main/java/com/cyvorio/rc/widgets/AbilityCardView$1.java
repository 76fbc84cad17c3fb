package com.cyvorio.rc.widgets;

import com.solsabex.framework.utils.AnimationUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

// Animates the progress text and fill of an AbilityCardView
class AbilityCardProgressListener implements AnimationUtils.ValueAnimatorListener {
    int startValue;
    int total;
    int endValue;
    AbilityCardView card;

    @Override
    public void onAnimationStart(Animator p1) {
        // Start sets the start value, and both b and c set the end value; total is rewritten each
        // time. The frame update needs p1.getAnimatedValue() to be an Integer.
        card.progressCurrent = startValue;
        card.progressTotal = total;
        card.postInvalidate();
    }

    @Override
    public void onAnimationEnd(Animator p1) {
        card.progressCurrent = endValue;
        card.progressTotal = total;
        card.postInvalidate();
    }

    @Override
    public void onAnimationCancel(Animator p1) {
        card.progressCurrent = endValue;
        card.progressTotal = total;
        card.postInvalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator p1) {
        int value = (Integer) p1.getAnimatedValue();
        card.progressCurrent = value;
        card.progressTotal = total;
        card.postInvalidate();
    }

    @Override
    public void onAnimationRepeat(Animator p1) {

    }
}
