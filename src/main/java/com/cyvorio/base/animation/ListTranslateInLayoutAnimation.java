/*
 * Layout animation that slides each list row in from a full row-width to the right, easing out
 * over 300 ms. Each row starts a fixed fraction of that duration after the one before, in normal
 * order.
 */
package com.cyvorio.base.animation;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

/**
 * Layout animation of a list: the rows slide in from the right one after another.
 */
public class ListTranslateInLayoutAnimation extends LayoutAnimationController {

    /**
     * The delay is a fraction of the animation's duration: 0.3 × 300 ms puts 90 ms between rows.
     */
    private static final float ROW_DELAY = 0.3f;

    public ListTranslateInLayoutAnimation() {
        super(createAnimation(), ROW_DELAY);
        setOrder(ORDER_NORMAL);
    }

    private static Animation createAnimation() {
        // X moves from one width of the row itself to 0; Y stays at 0.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }
}
