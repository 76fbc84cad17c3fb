/*
 * Draws a full grey ring and, over it, an arc from the top whose sweep is the share of mMax that
 * setProgress last stored; setProgress invalidates so onDraw reruns.
 */
package com.cyvorio.enmodule.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise as the progress goes from 0 to 25 s of reading time, in
 * milliseconds.
 */
public class ProgressCircleView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private final long mMax = 25000;
    private long mProgress;

    public ProgressCircleView(Context context) {
        this(context, null);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(long progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side, at least 2 px, and the bounds are inset by
        // half of it so the stroke stays inside the view: 120 px gives stroke 10 and an arc rect
        // from 5 to 115.
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 12f);
        mPaint.setStrokeWidth(stroke);
        mBounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mBounds, 0, 360, false, mPaint);
        mPaint.setColor(0xFF2EB6FF);
        // Progress above mMax is capped at a full ring; 12500 gives 180 degrees.
        float sweep = mMax <= 0 ? 0 : 360f * Math.min(mProgress, mMax) / mMax;
        canvas.drawArc(mBounds, -90, sweep, false, mPaint);
    }
}
