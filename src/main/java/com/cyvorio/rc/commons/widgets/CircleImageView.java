/*
 * Loads a picture by URL through the framework's image fetcher with a round displayer, then draws
 * a progress ring over it clockwise from the top. The ring's share is progress divided by
 * maxValue, capped at a full turn.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;

/**
 * A round picture with a ring round it that fills as something plays (setprogress of the
 * maximum).
 */
public class CircleImageView extends ImageView {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxValue = 1;
    private int progress;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0xff5ebaff);
    }

    public void setImageUrl(String url) {
        ImageFetcher.getInstance().loadImage(url, new RoundDisplayer(this), 0);
    }

    public void setMaxValue(int maxValue) {
        // maxValue is kept at 1 or more so onDraw never divides by zero; 0 or a negative value
        // becomes 1.
        this.maxValue = Math.max(1, maxValue);
        invalidate();
    }

    public void setprogress(int progress) {
        // This value is not clamped here; onDraw caps it at maxValue, so 30 of 120 sweeps 90
        // degrees and 150 of 100 sweeps 360.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The picture is drawn first so that the ring lies on top of it.
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, -90, 360f * Math.min(progress, maxValue) / maxValue, false, ringPaint);
    }
}
