/*
 * Draws a one-dp wide line from top to bottom at the horizontal centre, light grey until
 * setLineColor changes it.
 */
package com.cyvorio.rc.commons.widgets.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical line of the given colour down the middle of the view.
 */
public class VLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VLineView(Context context) {
        this(context, null);
    }

    public VLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffdddddd);
        // Density turns 1 dp into pixels, e.g. 2 px at density 2.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centred at half the width, so a view 1 px wide puts the line at x 0.5.
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
    }
}
