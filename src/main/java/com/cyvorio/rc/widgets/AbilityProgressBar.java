/*
 * Draws an experience bar with four layers. A grey rounded track comes first, then a purple
 * horizontal gradient clipped to value/max of the width. A bubble image near the left end sits
 * inside that clip, and a nine-patch border is drawn over everything. setMax and setValue redraw
 * at once. The private AnimatorListener writes animated floats straight into value. The gradient
 * spans the current width and is rebuilt in onSizeChanged.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.framework.utils.AnimationUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class AbilityProgressBar extends View {

    private RectF rect = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int cornerRadius = 0;

    private Bitmap bubbleBitmap;
    private NinePatch border;
    private int barHeight = 0;
    private int borderHeight = 0;
    private int bubbleOffset = 0;

    private int max = 100;
    private float value = 50;

    private LinearGradient gradient;

    public AbilityProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public AbilityProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void initResources() {
        // Fixed dip sizes; the border band (32) is taller than the track (24), so it frames the
        // track above and below.
        cornerRadius = UIUtils.dip2px(getContext(), 7);
        barHeight = UIUtils.dip2px(getContext(), 24);
        borderHeight = UIUtils.dip2px(getContext(), 32);
        bubbleOffset = UIUtils.dip2px(getContext(), 5);

        bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_play_ability_pb_bubble);
        Bitmap borderImg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_play_ability_pb_bg);
        // The border bitmap's own nine-patch chunk tells NinePatch how to stretch it to whatever
        // rect it is drawn into.
        border = new NinePatch(borderImg, borderImg.getNinePatchChunk(), null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Spans x from 0 to the current width, so it must be rebuilt whenever the width changes;
        // REPEAT affects only pixels outside that span.
        gradient = new LinearGradient(0, 0, getWidth(), 0, new int[]{0xffda5eff, 0xffac28e3}, null, Shader.TileMode.REPEAT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.reset();
        paint.setAntiAlias(true);
        // The track is vertically centered: for height 96 and barHeight 72 it spans y 12 to 84.
        rect.set(0, (getHeight() - barHeight) / 2, getWidth(), (getHeight() + barHeight) / 2);
        paint.setColor(0xffc8caca);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        //经验值渐变色条
        canvas.save();
        // Only the first value/max of the width stays paintable; for width 600, value 50 and max
        // 100 the clip ends at 300. value is not clamped, so anything past max leaves the whole
        // track filled.
        canvas.clipRect(0, 0, 1.0f * getWidth() * value / max, getHeight());

        paint.setShader(gradient);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        // The bubble lies inside the clip, so it is cut off while the fill is shorter than
        // bubbleOffset plus the bubble's width.
        canvas.drawBitmap(bubbleBitmap, bubbleOffset, (getHeight() - bubbleBitmap.getHeight()) / 2, paint);
        canvas.restore();

        //边框
        rect.set(0, (getHeight() - borderHeight) / 2, getWidth(), (getHeight() + borderHeight) / 2);
        if (border != null) {
            border.draw(canvas, rect);
        }
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setValue(float value) {
        this.value = value;
        postInvalidate();
    }

    private class AnimatorListener implements AnimationUtils.ValueAnimatorListener {

        /**
         * The start value, end value and target must be set before the animator runs, and the
         * animated value must be a Float for the cast in onAnimationUpdate.
         */
        private float startValue;
        private float endValue;
        AbilityProgressBar target;

        @Override
        public void onAnimationStart(Animator animator) {
            target.value = startValue;
            target.postInvalidate();
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            target.value = endValue;
            target.postInvalidate();
        }

        /**
         * Cancel also jumps to endValue, so an interrupted animation still leaves the final value
         * on screen.
         */
        @Override
        public void onAnimationCancel(Animator animator) {
            target.value = endValue;
            target.postInvalidate();
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float value = (Float) valueAnimator.getAnimatedValue();
            target.value = value;
            target.postInvalidate();
        }
    }

}
