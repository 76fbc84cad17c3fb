/*
 * A Drawable that paints slanted stripes of one colour sliding sideways without end. Each bounds
 * change recomputes the stripe period and count, then restarts a repeating linear animator that
 * runs from 0 to one period every 500 ms. Each animation tick stores the value as the offset,
 * invalidates the drawable and forwards the tick to an optional listener. draw shifts every stripe
 * by that offset under a horizontal skew, and because the movement spans exactly one period, the
 * wrap back to 0 looks seamless.
 */
package com.cyvorio.rc.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * 彩色条纹的Drawable引用:
 * final CandyStripesDrawable draw = new CandyStripesDrawable(38, 38, 0x99ffffff);
 * draw.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
 *      @Override
 *     public void onAnimationUpdate(ValueAnimator animation) {
 *         draw.invalidateSelf();
 *      }
 *  });
 * imageView.setBackground(draw);
 */
public class CandyStripesDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener {
    private int boundsWidth;
    private int boundsHeight;
    private int stripeCount = 0;
    private int stripeWidth;
    private int gap;
    private int period;
    private int stripeColor = 0;
    private float skewX = -0.5f;
    private int animDuration = 500;
    private int offset = 0;
    private Paint paint;
    private RectF stripeRect;
    private ValueAnimator animator;
    private ValueAnimator.AnimatorUpdateListener updateListener;

    /**
     * 条纹的属性
     * @param stripeWidth 条的宽度
     * @param gap 条间的空隙
     */
    public CandyStripesDrawable(int stripeWidth, int gap, int stripeColor) {
        this.stripeColor = stripeColor;
        this.stripeWidth = stripeWidth;
        this.gap = gap;
        stripeRect = new RectF();
        paint = new Paint();
        animator = new ValueAnimator();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        boundsWidth = bounds.width();
        boundsHeight = bounds.height();

        configureAnimation();
    }

    private void configureAnimation() {
        // Cancelling first means a new size never leaves the old animation running with stale
        // values. Removing the listener before adding it keeps repeated bounds changes from
        // registering it twice.
        animator.cancel();
        period = stripeWidth + gap;
        // Two extra stripes cover the ends left bare by the half-period shift and the skew. For
        // example, stripes 38 wide with a gap of 38 on 300-pixel bounds give a period of 76 and
        // ceil(300 / 76) + 2 = 6 stripes.
        stripeCount = (int) Math.ceil(boundsWidth * 1.0f / period) + 2;
        stripeRect.set(0, 0, stripeWidth, boundsHeight);
        paint.setColor(stripeColor);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        animator.setIntValues(new int[]{0, period});
        animator.setDuration(animDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.removeUpdateListener(this);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        setOffset((Integer) animation.getAnimatedValue());
        if (updateListener != null) {
            updateListener.onAnimationUpdate(animation);
        }
    }

    private void setOffset(int offset) {
        // The animated value reaches period itself at the end of a cycle, and the modulo folds
        // that back to 0.
        this.offset = offset % period;
        invalidateSelf();
    }

    /**
     * Stops the sliding; a later bounds change starts it again.
     */
    public void stopAnimation() {
        animator.cancel();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // A skew of -0.5 moves each point left by half its y, so a stripe's bottom sits half the
        // height left of its top, which gives the slant.
        canvas.skew(skewX, 0);
        for (int i = 0; i < stripeCount; i++) {
            //此处为什么要用period/2的偏移，当offset为0的时候，stripeRect并不是真是的从0位置开始绘制的
            stripeRect.offsetTo(i*period - period/2 + offset, 0);
            canvas.drawRect(stripeRect, paint);
        }
        canvas.restore();
    }

    public void setUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        updateListener = listener;
    }

    @Override
    public int getIntrinsicWidth() {
        return boundsWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return boundsHeight;
    }


    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the gaps between stripes are left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
