/*
 * Holds one listener type that joins an animation's start, end, cancel and repeat callbacks with
 * its per-frame value updates.
 */
package com.solsabex.framework.utils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class AnimationUtils {

    /**
     * Hears both the course and the values of an animation; implement only the callbacks needed.
     */
    public interface ValueAnimatorListener extends Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        /**
         * With every method given an empty default, no abstract method is left, so this cannot be
         * a lambda. An anonymous class may override only the callbacks it needs.
         */
        @Override
        default void onAnimationStart(Animator animation) {
        }

        @Override
        default void onAnimationEnd(Animator animation) {
        }

        @Override
        default void onAnimationCancel(Animator animation) {
        }

        @Override
        default void onAnimationRepeat(Animator animation) {
        }

        @Override
        default void onAnimationUpdate(ValueAnimator animation) {
        }
    }
}
