/*
 * Draws a pulsing circle: a fixed inner circle in one colour and a ring in another colour that
 * grows outward and fades while an animator runs progress from 0 to 1. startPulse sets running and
 * starts the animator, and onAnimationUpdate stores the progress. onDraw paints from that progress
 * and then calls invalidate again, so the view keeps redrawing while it holds window focus. The
 * overridden invalidate drops requests while the window is unfocused, and onWindowFocusChanged
 * restarts the loop when focus returns.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 功能：呼吸灯动画
 */
public class BreatheView extends View implements ValueAnimator.AnimatorUpdateListener {

    private long intervalMs = 2 * 1000;
    private Handler handler;

    /**
     * These colours have no alpha byte, but onDraw sets alpha after setColor, so both circles are
     * still visible.
     */
    private int color1 = 0x303F9F;
    private int color2 = 0xFF4081;
    private int duration = 2 * 1000;

    private float innerRadius = 30;
    private float radiusRange = 40;

    private Paint paint;
    private int maxAlpha = 255;
    private float progress;
    private ValueAnimator animator;
    private boolean running = false;

    private float centerX;
    private float centerY;

    public BreatheView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreatheView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, context);
    }

    private void readAttributes(AttributeSet set, Context context) {
        TypedArray a = context.obtainStyledAttributes(set,
                R.styleable.BreathLight);
        if (a != null) {
            // 动画时长属性
            duration = a.getInt(2, 2 * 1000);
            a.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

        animator = ValueAnimator.ofFloat(0f,1f).setDuration(duration);
        animator.addUpdateListener(this);

        if (handler == null) {
            handler = new Handler();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division puts the centre half a pixel short on odd sizes.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    public void invalidate() {
        if (hasWindowFocus()) {
            super.invalidate();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            // The ring fades as it grows. At progress 0.25 its alpha is (int)(255 - 63.75) = 191
            // and its radius is 30 + 40 * 0.25 = 40.
            int thisAlpha = (int) (maxAlpha - maxAlpha * progress);
            paint.setColor(color1);
            paint.setAlpha(thisAlpha);
            canvas.drawCircle(centerX, centerY, innerRadius + radiusRange
                    * progress, paint);

            paint.setAntiAlias(true);
            paint.setColor(color2);
            paint.setAlpha(255);
            canvas.drawCircle(centerX, centerY, innerRadius, paint);

        }
        invalidate();
    }

    public void startPulse() {
        running = true;
        animator.start();

        invalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        progress = (Float) animator.getAnimatedValue();
    }

    /**
     * Restarts the pulse and posts itself again after intervalMs on the view's handler.
     */
    private Runnable pulseTask = new Runnable() {

        @Override
        public void run() {
            startPulse();
            handler.postDelayed(this, intervalMs);
        }
    };

}
