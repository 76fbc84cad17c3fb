/*
 * setMaxValue, setProgress and the colour and direction setters store a value and invalidate.
 * onDraw turns progress out of maxValue into a width and fills it from the left or the right, over
 * the background. flash swaps progressColor through a ValueAnimator for a while, then restores the
 * colour it captured when it started.
 */
package com.cyvorio.rc.commons.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar that fills as the questions of a game are answered, from the left or from the right; it
 * can flash in another colour (e.g. on a wrong answer).
 */
public class ScoreProgressBar extends View {

    protected final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Rect backgroundRect = new Rect();
    protected final Rect progressRect = new Rect();
    protected int backgroundColor = Color.LTGRAY;
    protected int progressColor = Color.BLUE;
    protected boolean isLeft2Right = true;
    protected int progress;
    /**
     * Never below 1, so onDraw never divides by zero.
     */
    protected int maxValue = 1;

    private ValueAnimator flashAnimator;

    public ScoreProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setIsLeft2Right(boolean left2Right) {
        isLeft2Right = left2Right;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = Math.max(1, maxValue);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** Shows the bar in this colour and back, the given number of times, each taking duration ms. */
    public void flash(final int color, long duration, int times) {
        // Cancelling a running flash fires its end listener, which restores that flash's saved
        // colour. The new flash then captures the normal colour and not a flash colour.
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }
        final int normalColor = progressColor;
        flashAnimator = ValueAnimator.ofInt(0, 1);
        flashAnimator.setDuration(duration);
        // With REVERSE, times * 2 - 1 repeats give times forward-and-back pairs; for example,
        // times 3 gives 5 repeats, so 6 runs of duration ms. A times of 0 still gives one run.
        flashAnimator.setRepeatCount(Math.max(0, times * 2 - 1));
        flashAnimator.setRepeatMode(ValueAnimator.REVERSE);
        flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The flash colour shows while the fraction is above one half, that is, around
                // each turn from forward to backward.
                progressColor = animation.getAnimatedFraction() > 0.5f ? color : normalColor;
                invalidate();
            }
        });
        flashAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Runs on a normal end and after a cancel, so the bar is always left in the colour
                // captured at the start.
                progressColor = normalColor;
                invalidate();
            }
        });
        flashAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        backgroundPaint.setColor(backgroundColor);
        progressPaint.setColor(progressColor);
        backgroundRect.set(0, 0, getWidth(), getHeight());
        // Multiplying as long keeps width times progress from overflowing an int; for example, a
        // width of 400, progress 3 and a maximum of 4 give 300.
        int width = (int) ((long) getWidth() * progress / maxValue);
        if (isLeft2Right) {
            progressRect.set(0, 0, width, getHeight());
        } else {
            // Right to left, the filled part is anchored at the right edge and grows leftward.
            progressRect.set(getWidth() - width, 0, getWidth(), getHeight());
        }
        canvas.drawRect(backgroundRect, backgroundPaint);
        canvas.drawRect(progressRect, progressPaint);
    }
}
