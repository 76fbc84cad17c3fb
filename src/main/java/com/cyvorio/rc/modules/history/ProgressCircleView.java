/*
 * Draws a circular progress indicator made of a background ring or arc, a progress arc whose sweep
 * grows with progress/max, and a dot at the top of the circle. Appearance comes from the
 * RoundProgressBar styleable, which is read once in the constructor, and initPaints then builds
 * the paints from those values. onSizeChanged derives the geometry and the gradient shader from
 * the view size for onDraw to use. setProgress is synchronized and posts an invalidate, so
 * PerformanceFragment can drive the animation through it.
 */
package com.cyvorio.rc.modules.history;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.rc.student.R;

public class ProgressCircleView extends View {

    private float animDuration;
    private float roundWidth;
    private float progressWidth;
    private int circleColor;
    private int progressColor;

    public ProgressCircleView(Context context) {
        this(context, null);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index, each with a default, and the array is recycled once every
        // value has been copied out.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        animDuration = array.getFloat(18, 2000);
        circleColor = array.getColor(0, 0xFFFF0000);
        progressColor = array.getColor(1, 0xFF00FF00);
        // These getDimension defaults are raw pixels, not dp.
        roundWidth = array.getDimension(2, 6f);
        progressWidth = array.getDimension(3, 10f);
        max = array.getInteger(10, 100);
        style = array.getInt(12, 0);
        startAngle = array.getFloat(15, 90);
        sweepAngle = array.getFloat(16, 360);
        shape = array.getInt(14, 0);
        startColor = array.getColor(19, Color.parseColor("#44cdfc"));
        endColor = array.getColor(20, Color.parseColor("#00aaef"));
        array.recycle();
        initPaints();
    }

    /**
     * Colour and width values are copied into the paints only here.
     */
    private void initPaints() {
        ringPaint = new Paint();
        progressPaint = new Paint();
        dotPaint = new Paint();

        ringPaint.setColor(circleColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(roundWidth);
        ringPaint.setAntiAlias(true);

        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        dotPaint.setStrokeWidth(progressWidth);
        dotPaint.setColor(progressColor);
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private Paint ringPaint;
    private Paint progressPaint;
    private Paint dotPaint;
    private SweepGradient sweepGradient;

    private float maxStrokeWidth;
    private RectF progressRect;
    private RectF ringRect;
    private int radius;
    private int center;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both rects are inset by half the wider stroke so that neither stroke is clipped at the
        // view edge. For example, width 200 with strokes 6 and 10 gives center 100, radius 95 and
        // a rect from 5 to 195.
        maxStrokeWidth = Math.max(progressWidth, roundWidth);
        center = getWidth() / 2;
        radius = (int) (center - maxStrokeWidth / 2);
        ringRect = new RectF();
        ringRect.set(maxStrokeWidth / 2, maxStrokeWidth / 2, getWidth() - maxStrokeWidth / 2, getHeight() - maxStrokeWidth / 2);
        progressRect = new RectF(maxStrokeWidth / 2, maxStrokeWidth / 2, getWidth() - maxStrokeWidth / 2, getHeight()- maxStrokeWidth / 2);
        sweepGradient = new SweepGradient(progressRect.centerX(), progressRect.centerY(),startColor,endColor);
        Matrix matrix = new Matrix();
        // SweepGradient starts at 3 o'clock, and rotating it by -90 degrees about the centre moves
        // the start colour to the top.
        matrix.postRotate(-90, progressRect.centerX(), progressRect.centerY());
        sweepGradient.setLocalMatrix(matrix);
        progressPaint.setShader(sweepGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // shape 1 draws a full circle and shape 0 an arc over startAngle and sweepAngle. Any other
        // value draws no ring.
        if (shape == 1) {
            canvas.drawCircle(center, center, radius, ringPaint);
        } else if (shape == 0) {
            canvas.drawArc(ringRect, startAngle, sweepAngle, false, ringPaint);
        }
        switch (style) {
            case 0:
                progressPaint.setStyle(Paint.Style.STROKE);
                // The sweep scales with progress: sweepAngle 360, progress 50 and max 100 give a
                // 180-degree arc. Canvas angles run clockwise from 3 o'clock, so the default start
                // of 90 is at the bottom.
                canvas.drawArc(progressRect, startAngle, sweepAngle * progress / max,
                        false, progressPaint);
                break;
            case 1:
                progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The filled-wedge style draws nothing when progress is zero.
                if (progress != 0)
                    canvas.drawArc(progressRect, startAngle, sweepAngle * progress / max,
                            true, progressPaint);
                break;
        }
        // The dot stays at the top whatever the progress. Both of its coordinates come from the
        // width-based center, so it lines up with the ring only in a square view.
        canvas.drawCircle(center, center - radius, maxStrokeWidth / 2, dotPaint);
    }



    private float textSize;
    private int textColor;


    private int max;
    private int progress;
    private int style;

    private float startAngle;
    private float sweepAngle;
    private int shape;
    private int startColor;
    private int endColor;

    public int getCricleColor() {

        return circleColor;
    }

    public void setCricleColor(int cricleColor) {

        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {

        return progressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {

        this.progressColor = cricleProgressColor;
    }

    public int getTextColor() {

        return textColor;
    }

    public void setTextColor(int textColor) {

        this.textColor = textColor;
    }

    public float getTextSize() {

        return textSize;
    }

    public void setTextSize(float textSize) {

        this.textSize = textSize;
    }

    public float getBackgroundRoundWidth() {

        return roundWidth;
    }

    public void setBackgroundRoundWidth(float roundWidth) {

        this.roundWidth = roundWidth;
    }


    public synchronized int getMax() {

        return max;
    }

    public synchronized void setMax(int max) {

        // A negative max throws, while zero is accepted. A progress value already stored is not
        // clamped again.
        if (max < 0) {

            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }


    public synchronized int getProgress() {

        return progress;
    }


    public synchronized void setProgress(int progress) {

        // A negative value throws. Values above max are clamped, so 150 with max 100 stores 100
        // before the redraw is posted.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }
}
