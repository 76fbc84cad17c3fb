package com.cyvorio.rc.widgets;

import com.solsabex.framework.utils.AnimationUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

// Fades out the mask of an AbilityResultCard and reports when it is gone
class ExposeAnimatorListener implements AnimationUtils.ValueAnimatorListener {
    AbilityResultCard.OnExposeEndListener listener;
    AbilityResultCard card;
    private boolean exposeEnded;

    @Override
    public void onAnimationEnd(Animator p1) {
        if(!exposeEnded){
            exposeEnded = true;
            listener.onExposeEnd();
        }
    }

    @Override
    public void onAnimationStart(Animator p1) {
        exposeEnded = false;
    }

    @Override
    public void onAnimationCancel(Animator p1) {
    }

    @Override
    public void onAnimationRepeat(Animator p1) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator p1) {
        card.scale = (Float)p1.getAnimatedValue();
        card.postInvalidate();
        // onExposeEnd fires once: when the value hits exactly 0, or else from b.
        if(card.scale == 0 && !exposeEnded){
            exposeEnded = true;
            listener.onExposeEnd();
        }
    }
}
