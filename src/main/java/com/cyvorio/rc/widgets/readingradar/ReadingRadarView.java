/*
 * Draws a radar chart from a list of RadarInfo. setInfo stores the list, keeping null as an empty
 * list, and redraws. onDraw spaces one axis per entry evenly round the centre, starting straight
 * up. It joins the points each entry's rate reaches into one filled shape and writes the entry's
 * name and rate beyond the axis end.
 */
package com.cyvorio.rc.widgets.readingradar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.rc.base.bean.RadarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A radar chart of reading abilities: one axis an ability, reaching out to its rate of its full
 * rate, with its name at the end.
 */
public class ReadingRadarView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<RadarInfo> infos = new ArrayList<RadarInfo>();

    public ReadingRadarView(Context context) {
        this(context, null);
    }

    public ReadingRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0xffc4cfd9);
        areaPaint.setColor(0x885ebaff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff4f6171);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setInfo(List<RadarInfo> infos) {
        this.infos = infos == null ? new ArrayList<RadarInfo>() : infos;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = infos.size();
        if (count == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Axes reach 70% of the smaller half-side. Labels sit at 1.2 times that radius, so they
        // are placed inside the view.
        float radius = Math.min(cx, cy) * 0.7f;
        Path area = new Path();
        for (int i = 0; i < count; i++) {
            // -90 degrees points up on screen, because y grows downward. With 4 entries the axes
            // lie at -90, 0, 90 and 180 degrees: up, right, down and left.
            double angle = Math.toRadians(-90 + 360.0 * i / count);
            float ex = (float) (cx + radius * Math.cos(angle));
            float ey = (float) (cy + radius * Math.sin(angle));
            canvas.drawLine(cx, cy, ex, ey, linePaint);
            RadarInfo info = infos.get(i);
            // The share of the axis is rate over fullRate, capped at 1, and 0 when fullRate is 0
            // or less. A rate of 30 out of 60 reaches halfway; 90 out of 60 stops at the axis end.
            float share = info.fullRate <= 0 ? 0 : Math.min(1f, info.rate / (float) info.fullRate);
            float px = (float) (cx + radius * share * Math.cos(angle));
            float py = (float) (cy + radius * share * Math.sin(angle));
            if (i == 0) {
                area.moveTo(px, py);
            } else {
                area.lineTo(px, py);
            }
            // The label shows the raw rate followed by a percent sign, not the share. A null name
            // shows as empty.
            canvas.drawText((info.knowName == null ? "" : info.knowName) + " " + info.rate + "%",
                    (float) (cx + radius * 1.2f * Math.cos(angle)), (float) (cy + radius * 1.2f * Math.sin(angle)), textPaint);
        }
        // Closing joins the last point back to the first, so the filled shape is a closed polygon.
        area.close();
        canvas.drawPath(area, areaPaint);
    }
}
