/*
 * Draws particle explosions on a plain View. Each ExplosionAnimator in the animators list is drawn
 * in onDraw. While an animator is started, its draw call moves its particles to the current
 * animated value and invalidates the host again, so frames keep coming until it ends.
 * ExplosionRemoveListener takes an animator out of the list when it ends.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExplosionField extends View {
    List<ExplosionAnimator> animators = new ArrayList<>();

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInset();
    }

    public ExplosionField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInset();
    }

    private int[] particleInset = new int[2];

    private void initInset() {
        Arrays.fill(particleInset, Utils.dpToPx(10));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ExplosionAnimator animator : animators) {
            animator.draw(canvas);
        }
    }

    public static class Utils {
        /**
         * Density comes from the system resources, not a view context, and is read once when the
         * class loads. Example: density 3 makes dpToPx(10) = 30.
         */
        private static final float density = Resources.getSystem().getDisplayMetrics().density;
        private static final Canvas scratchCanvas = new Canvas();

        private Utils() {
        }

        public static int dpToPx(int dp) {
            return Math.round(dp * density);
        }
    }

    private static class ExplosionAnimator extends ValueAnimator {
        static long duration = 768;
        private static final Interpolator interpolator = new AccelerateInterpolator(0.6f);
        private static final float velocityYPx = Utils.dpToPx(5);
        private static final float gravityPx = Utils.dpToPx(10);
        private static final float minRadiusPx = Utils.dpToPx(2);
        private static final float endGapPx = Utils.dpToPx(1);

        private Rect dirtyRect;
        private Particle[] particles;
        private View hostView;
        private Paint paint;

        @Override
        public ValueAnimator clone() {
            return super.clone();
        }

        /**
         * Returns false without drawing when isStarted() is false. Otherwise it draws each visible
         * particle and invalidates the host to get the next frame.
         */
        public boolean draw(Canvas canvas) {
            if (!isStarted()) {
                return false;
            }
            Particle[] ps = this.particles;
            for (Particle particle : ps) {
                // The animated value is cast to float, so the animator must produce float values.
                particle.update((float) getAnimatedValue());
                if (particle.alpha > 0) {
                    paint.setColor(particle.color);
                    // Scales the color's own alpha by the particle's fade, e.g. color alpha 255
                    // and fade 0.5 give 127.
                    paint.setAlpha((int) (Color.alpha(particle.color) * particle.alpha));
                    canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
                }
            }
            // Invalidating on every draw keeps onDraw running each frame while the animator is
            // started.
            hostView.invalidate();
            return true;
        }

        @Override
        public void start() {
            super.start();
            // Redraws only dirtyRect to show the first frame.
            hostView.invalidate(dirtyRect);
        }

        private class Particle {
            float x;
            float y;
            float startX;
            float startY;
            float velocityX;
            float velocityY;
            float gravity;

            float alpha;
            float startFraction;
            float endFraction;
            float radius;
            float startRadius;
            int color;

            public void update(float factor) {
                // Scales the value down so f reaches only 1/1.2, about 0.83. A particle is hidden
                // outside startFraction to 1 - endFraction.
                float f = factor / 1.2f; // let the end gap
                if (f < startFraction || f > 1f - endFraction) {
                    alpha = 0;
                    return;
                }

                // Rescales f to 0..1 across the particle's own window. Example: startFraction 0.1,
                // endFraction 0.1 and factor 0.6 give f 0.5, then (0.5 - 0.1) / 0.8 = 0.5, and
                // factor becomes 0.6.
                f = (f - startFraction) / (1f - startFraction - endFraction);
                factor = 1.2f * f;

                // Opacity stays 1 until f reaches 0.7, then falls linearly to 0 at f 1; f 0.85
                // gives 0.5.
                alpha = 1f - (f < 0.7f ? 0f : (f - 0.7f) / 0.3f);
                float dx = velocityX * factor;
                x = startX + dx;
                // y follows a parabola in the horizontal offset dx, lifted by velocityY and pulled
                // by gravity.
                y = (float) (startY - gravity * Math.pow(dx, 2)) - dx * velocityY;

                // The radius is minRadiusPx at factor 0 and startRadius at factor 1.
                radius = minRadiusPx + (startRadius - minRadiusPx) * factor;
            }
        }
    }
}
