/*
 * Draws an 80 dp filled disc anchored at the view's top-left with five rounded bars across its
 * center whose heights pulse like a level meter. Three animators, with 500, 600 and 800 ms
 * half-cycles, each swing one scale factor between 1.0 and 0.1 and back without end. onDraw reads
 * those factors: scale1 drives the center bar, and scale2 and scale3 each drive one inner bar and
 * the outer bar on the opposite side. The pulses start in the constructor with staggered starts,
 * stop on detach and start again on reattach.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 麦克风动画
 */

public class HMicrophoneAnimView extends View {
    private Paint paint;

    /**
     * Height factors for the bars, each swung between 1.0 and 0.1 by its own animator; they stay
     * 1.0 until that animator starts.
     */
    private float scale1 = 1.0f;
    private float scale2 = 1.0f;
    private float scale3 = 1.0f;
    //中间长条
    private RectF centerBar;
    //两侧长条
    private RectF leftOuterBar, leftInnerBar, rightOuterBar, rightInnerBar;
    //中心点坐标
    private float centerX, centerY;
    //小球半径
    private float circleRadius;
    //竖条高度
    private float shortBarHeight, midBarHeight, tallBarHeight;
    //竖条宽度
    private float barWidth;
    //竖条圆角
    private float barCornerX, barCornerY;

    /**
     * Rebuilt on each start and kept so they can be cancelled on detach or before being replaced.
     */
    private ValueAnimator pulseAnimator1;
    private ValueAnimator pulseAnimator2;
    private ValueAnimator pulseAnimator3;

    public HMicrophoneAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
        // The pulses start during construction, before the view is attached to a window.
        startAnimation();
    }

    public HMicrophoneAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initDimensions(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        centerBar = new RectF();
        leftOuterBar = new RectF();
        leftInnerBar = new RectF();
        rightOuterBar = new RectF();
        rightInnerBar = new RectF();

        // Center and radius are all 40 dp, so the disc touches the top and left edges and reaches
        // 80 dp right and down from the top-left corner.
        centerX = UIUtils.dipToPx(getContext(),40.0F);
        centerY = UIUtils.dipToPx(getContext(),40.0F);

        circleRadius = UIUtils.dipToPx(getContext(),40.0F);
        // Full bar heights at scale 1.0; at the 0.1 low point the tall bar shrinks from 38 to 3.8
        // dp.
        shortBarHeight = UIUtils.dipToPx(getContext(),12.0F);
        midBarHeight = UIUtils.dipToPx(getContext(),23.0F);
        tallBarHeight = UIUtils.dipToPx(getContext(),38.0F);

        // Bars are 5 dp wide with one bar-width gaps between them, so the five bars span 45 dp
        // centered on centerX.
        barWidth = UIUtils.dipToPx(getContext(),5.0F);
        barCornerX = UIUtils.dipToPx(getContext(),10.0F);
        barCornerY = UIUtils.dipToPx(getContext(),10.0F);

    }

    /**
     * Each case cancels the previous animator for its slot before building a new one, so a restart
     * never leaves two animators writing the same factor; indexes other than 1 to 3 do nothing.
     */
    private void startBar(int index) {
        switch (index) {
            case 1:
                cancelBar(pulseAnimator1);
                pulseAnimator1 = ValueAnimator.ofFloat(1f, 0.1f);
                pulseAnimator1.setDuration(500);
                pulseAnimator1.setRepeatCount(ValueAnimator.INFINITE);
                // REVERSE with INFINITE repeats makes the factor go from 1 to 0.1 and back again
                // without end, so one full pulse takes twice the duration.
                pulseAnimator1.setRepeatMode(ValueAnimator.REVERSE);
                pulseAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
                pulseAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        scale1 = value;
                        // postInvalidate schedules a redraw from the update callback so onDraw
                        // picks up the new factor.
                        HMicrophoneAnimView.this.postInvalidate();
                    }
                });
                pulseAnimator1.start();
                break;
            case 2:
                cancelBar(pulseAnimator2);
                pulseAnimator2 = ValueAnimator.ofFloat(1f, 0.1f);
                pulseAnimator2.setDuration(600);
                pulseAnimator2.setRepeatCount(ValueAnimator.INFINITE);
                pulseAnimator2.setRepeatMode(ValueAnimator.REVERSE);
                pulseAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());
                pulseAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        scale2 = value;
                        HMicrophoneAnimView.this.postInvalidate();
                    }
                });
                pulseAnimator2.start();
                break;
            case 3:
                cancelBar(pulseAnimator3);
                pulseAnimator3 = ValueAnimator.ofFloat(1f, 0.1f);
                pulseAnimator3.setDuration(800);
                pulseAnimator3.setRepeatCount(ValueAnimator.INFINITE);
                pulseAnimator3.setRepeatMode(ValueAnimator.REVERSE);
                pulseAnimator3.setInterpolator(new AccelerateDecelerateInterpolator());
                pulseAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        scale3 = value;
                        HMicrophoneAnimView.this.postInvalidate();
                    }
                });
                pulseAnimator3.start();
                break;
        }
    }

    /**
     * The bars start at 0, 300 and 500 ms so the three pulses begin out of step.
     */
    public void startAnimation() {
        startBar(1);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // A delayed start is skipped if the view has no window by then, so a view detached
                // within the delay does not restart pulses that onDetachedFromWindow has
                // cancelled.
                if (getWindowToken() != null) startBar(2);
            }
        }, 300);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getWindowToken() != null) startBar(3);
            }
        }, 500);
    }

    private void cancelBar(ValueAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when the first pulse exists but has stopped, as after a detach; on the
        // first attach it is still running from the constructor, so no second set starts.
        if (pulseAnimator1 != null && !pulseAnimator1.isRunning()) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // All three are cancelled so no update callback keeps invalidating a detached view.
        cancelBar(pulseAnimator1);
        cancelBar(pulseAnimator2);
        cancelBar(pulseAnimator3);
        super.onDetachedFromWindow();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //小球填充色
        paint.setColor(getResources().getColor(R.color.color_fe7801));
        // Colors are read from resources on every draw, and the one paint is recolored between the
        // disc and the bars.
        canvas.drawCircle(centerX, centerY, circleRadius, paint);
        //竖条填充色
        paint.setColor(getResources().getColor(R.color.color_white_100));
        //中间长条矩形
        centerBar.set(centerX - barWidth / 2, centerY - scale1 * tallBarHeight / 2, centerX + barWidth / 2, centerY + scale1 * tallBarHeight / 2);
        // The center bar is one bar wide around centerX and scale1 times the tall height, split
        // evenly above and below centerY; at scale 0.5 it reaches 9.5 dp each way.
        canvas.drawRoundRect(centerBar, barCornerX, barCornerY, paint);
        //中间位置左右两侧竖条矩形
        leftInnerBar.set(centerX - barWidth * 5 / 2, centerY - scale2 * midBarHeight / 2, centerX - barWidth * 3 / 2, centerY + scale2 * midBarHeight / 2);
        canvas.drawRoundRect(leftInnerBar, barCornerX, barCornerY, paint);
        rightInnerBar.set(centerX + barWidth * 3 / 2, centerY - scale3 * midBarHeight / 2, centerX + barWidth * 5 / 2, centerY + scale3 * midBarHeight / 2);
        canvas.drawRoundRect(rightInnerBar, barCornerX, barCornerY, paint);
        //中心矩形两侧两个矩形
        leftOuterBar.set(centerX - barWidth * 9 / 2, centerY - scale3 * shortBarHeight / 2, centerX - barWidth * 7 / 2, centerY + scale3 * shortBarHeight / 2);
        canvas.drawRoundRect(leftOuterBar, barCornerX, barCornerY, paint);
        rightOuterBar.set(centerX + barWidth * 7 / 2, centerY - scale2 * shortBarHeight / 2, centerX + barWidth * 9 / 2, centerY + scale2 * shortBarHeight / 2);
        canvas.drawRoundRect(rightOuterBar, barCornerX, barCornerY, paint);
    }
}
