/*
 * startRotate sets the bitmap and starts an endless, linear 0 to 360 degree turn of the view's
 * rotation, one turn per 3000 ms, after the given delay. A previous animator is cancelled first,
 * and detaching from the window cancels the current one.
 */
package com.cyvorio.rc.commons.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * A star picture that turns round and round, starting after a delay (ms).
 */
public class RotatingStar extends ImageView {

    private ObjectAnimator animator;

    public RotatingStar(Context context) {
        this(context, null);
    }

    public RotatingStar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotate(Bitmap star, int delay) {
        setImageBitmap(star);
        // Cancelled before being replaced, so two animators never drive the rotation at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        animator.setDuration(3000);
        animator.setStartDelay(delay);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animation repeats endlessly, so it is stopped once the view leaves the window; a
        // later startRotate creates a new one.
        if (animator != null) {
            animator.cancel();
        }
    }
}
