/*
 * Draws two rounded bars from the left edge, the secondary progress first and the progress over
 * it. Each is as wide as its share of max, capped at the full width. The setters store their value
 * and redraw.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress bar with round ends, showing a progress and a secondary progress behind it.
 */
public class RoundCornerProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float max = 100;
    private float progress;
    private float secondaryProgress;
    private int backgroundColor = 0xffeeeeee;
    /**
     * No setter changes this colour.
     */
    private int progressColor = 0xff5ebaff;

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(float max) {
        // A zero or negative max becomes 1, so onDraw never divides by zero or a negative number.
        this.max = max <= 0 ? 1 : max;
        invalidate();
    }

    public void setMax(int max) {
        setMax((float) max);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    public void setSecondaryProgress(float secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
        invalidate();
    }

    /** The colour of the secondary progress. */
    public void setProgressBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height makes both ends fully round.
        float radius = getHeight() / 2f;
        paint.setColor(backgroundColor);
        // There is no separate track; past the secondary progress the view is left undrawn.
        rect.set(0, 0, getWidth() * Math.min(1f, secondaryProgress / max), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(progressColor);
        // With max 100 and a 500 px width, progress 40 gives a 200 px bar, and progress 150 is
        // capped at 500.
        rect.set(0, 0, getWidth() * Math.min(1f, progress / max), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
