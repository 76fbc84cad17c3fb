/*
 * Draws a marker, a white ring with an orange dot at its centre, sized 48 dp unless the parent
 * limits it.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Tap hint over the first wrong question of a checked photo: a ring around a dot.
 */
public class OcrGuideView extends View {

    private static final float SIZE_DP = 48;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public OcrGuideView(Context context) {
        this(context, null);
    }

    public OcrGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.WHITE);
        dotPaint.setColor(Color.rgb(0xFF, 0xA0, 0x00));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (SIZE_DP * density);
        // resolveSize takes 48 dp when the spec is unspecified, the spec's size under EXACTLY, and
        // the smaller of the two under AT_MOST.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracts the full stroke width, half of which lies outside the circle's path, so the
        // ring stays inside the smaller dimension.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // The dot's radius is a third of the ring's.
        canvas.drawCircle(cx, cy, radius / 3, dotPaint);
    }
}
