/*
 * Draws a ring split into arcs, each sweeping 360 times its rate, starting at the top and going
 * clockwise. A finger lift is mapped back to a slice by the same angles. setData replaces the four
 * parallel arrays and clears the selection. onDraw draws the selected index thicker, and
 * onTouchEvent updates the index and redraws. The oval computed in onDraw is also read by
 * onTouchEvent to find the hole in the middle.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring chart of shares (rates adding up to 1), each slice in its colour with its title. A
 * touch on a slice selects it (it stands out) and tells the listener its value; a touch in the
 * middle tells the listener so.
 */
public class CircleChart extends View {

    public interface OnItemSelectListener {
        void onItemSelected(String value, boolean center);

        /** The selected slice was touched again and is no longer selected. */
        void onItemCancelled(String value, boolean center);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String[] titles = new String[0];
    private float[] rates = new float[0];
    private int[] colors = new int[0];
    private String[] values = new String[0];
    private int selected = -1;
    private OnItemSelectListener listener;

    public CircleChart(Context context) {
        this(context, null);
    }

    public CircleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(String[] titles, float[] rates, int[] colors, String[] values) {
        this.titles = titles;
        this.rates = rates;
        this.colors = colors;
        this.values = values;
        selected = -1;
        invalidate();
    }

    public void setItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void clearSelection() {
        selected = -1;
        invalidate();
    }

    /**
     * A sixth of the shorter side; a 300 px square gives 50.
     */
    private float ringWidth() {
        return Math.min(getWidth(), getHeight()) / 6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float ring = ringWidth();
        // The oval is inset by a whole ring width so that even the selected stroke, 1.3 times
        // wider and centred on the oval, stays inside the view. For a 300 px square the oval runs
        // from 50 to 250 and the selected stroke reaches out to 32.5.
        oval.set((getWidth() - size) / 2 + ring, (getHeight() - size) / 2 + ring,
                (getWidth() + size) / 2 - ring, (getHeight() + size) / 2 - ring);
        float start = -90;
        for (int i = 0; i < rates.length; i++) {
            float sweep = 360 * rates[i];
            // Colours repeat when there are fewer colours than slices. titles and values need one
            // entry per rate, and colors needs at least one.
            paint.setColor(colors[i % colors.length]);
            paint.setStrokeWidth(i == selected ? ring * 1.3f : ring);
            canvas.drawArc(oval, start, sweep, false, paint);
            if (sweep > 0) {
                double middle = Math.toRadians(start + sweep / 2);
                float radius = oval.width() / 2;
                textPaint.setColor(0xffffffff);
                canvas.drawText(titles[i], (float) (oval.centerX() + radius * Math.cos(middle)),
                        (float) (oval.centerY() + radius * Math.sin(middle)), textPaint);
            }
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All other actions are consumed so the view keeps receiving the gesture and can act on
        // its final ACTION_UP.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // The inner edge of the unselected stroke: radius minus half the ring width, which is 75
        // px in the 300 px example.
        float inner = oval.width() / 2 - ringWidth() / 2;
        if (distance < inner) {
            if (listener != null) {
                listener.onItemSelected(null, true);
            }
            return true;
        }
        // atan2 measures from the right and grows clockwise on screen; adding 90 makes 0 the top,
        // matching onDraw's start of -90. A point up and to the right (dx 10, dy -10) gives 45.
        // Any point outside the hole, even beyond the ring, is matched by angle alone.
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
        float start = 0;
        for (int i = 0; i < rates.length; i++) {
            float sweep = 360 * rates[i];
            if (angle >= start && angle < start + sweep) {
                boolean cancelled = selected == i;
                if (listener != null) {
                    if (cancelled) {
                        listener.onItemCancelled(values[i], false);
                    } else {
                        listener.onItemSelected(values[i], false);
                    }
                }
                selected = cancelled ? -1 : i;
                invalidate();
                break;
            }
            start += sweep;
        }
        return true;
    }
}
