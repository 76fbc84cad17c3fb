/*
 * Animates three rings that grow from the centre and fade as they grow, redrawing every 30 ms
 * until stopDiffuse is called.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that spread out from the middle (e.g. while an opponent is searched for), until stopped.
 */
public class DiffuseView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float phase;
    private boolean running = true;

    public DiffuseView(Context context) {
        this(context, null);
    }

    public DiffuseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff5ebaff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < 3; i++) {
            // The rings are a third of a cycle apart: at phase 0.5 their shares are 0.5, 0.83 and
            // 0.17 of the half-size radius, and alpha falls as the share rises.
            float share = (phase + i / 3f) % 1f;
            paint.setAlpha((int) (255 * (1 - share)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * share, paint);
        }
        if (running) {
            // Each frame adds 0.01, so a ring takes 100 frames, roughly 3 seconds at 30 ms a
            // frame, to spread out.
            phase = (phase + 0.01f) % 1f;
            postInvalidateDelayed(30);
        }
    }

    public void stopDiffuse() {
        running = false;
        invalidate();
    }

}
