package com.cyvorio.rc.commons.xutils;

import com.nineoldandroids.animation.ObjectAnimator;
import android.widget.ImageView;

/**
 * Animations of the common code.
 */
public class AnimationUtils {

    /** Shakes the image from side to side this many times (one run; repeat it to go on). */
    public static ObjectAnimator createShakeAnimator(ImageView view, int times) {
        int swings = Math.max(1, times);
        float[] values = new float[swings * 2 + 1];
        for (int i = 0; i < swings * 2; i++) {
            values[i] = i % 2 == 0 ? -10f : 10f;
        }
        values[swings * 2] = 0f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", values);
        animator.setDuration(150L * swings * 2);
        return animator;
    }

}
