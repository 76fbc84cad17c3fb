/*
 * Spins a view one full turn about its centre while shrinking it from very large down to its
 * normal size as the animation runs.
 */
package com.cyvorio.rc.modules.blockade.animation;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotationAnimation extends Animation {
    /**
     * Set in initialize and used to place the rotation and scale pivot at the view's centre.
     */
    private int width;
    private int height;

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 0f) {
            // The scale has no finite value at time zero, so the view stays hidden for that frame.
            t.setAlpha(0f);
            return;
        }
        Matrix matrix = t.getMatrix();
        // At t=0.5 the scale is 2 and the angle is 180 degrees; at t=1 both come back to 1 and 360
        // degrees.
        float scale = 1 / interpolatedTime;

        matrix.preScale(scale, scale);
        matrix.preRotate(360 * interpolatedTime);
        // Moving the centre to the origin first and back afterwards makes the scale and rotation
        // turn about the centre; integer division turns a width of 101 into 50.
        matrix.preTranslate(-width / 2, -height / 2);
        matrix.postTranslate(width / 2, height / 2);
    }
}
