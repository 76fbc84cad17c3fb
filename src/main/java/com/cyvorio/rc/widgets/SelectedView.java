/*
 * Draws a border on the view's edge whose colour follows a score: setScore picks one of three
 * colours and asks for a redraw, and onDraw strokes a rectangle with that paint.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The border round a chosen question, coloured by its score (right at 100, wrong at 0, partly
 * right between).
 */
public class SelectedView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SelectedView(Context context) {
        this(context, null);
    }

    public SelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setScore(100);
    }

    public void setScore(int score) {
        // One colour at 100 or more, another at 0 or less, and a third for anything between, so
        // 150 counts like 100 and -5 counts like 0.
        paint.setColor(score >= 100 ? 0xff3cb371 : score <= 0 ? 0xfff44336 : 0xffff9800);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is inset by half the stroke so the whole line stays inside the view,
        // rather than half of it being clipped at the edges.
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
