/*
 * setProcess clamps the value and redraws. onDraw paints the whole track, then the filled part,
 * then the percentage text over it.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar of a book's download, with its percentage.
 */
public class ReadingDownLoadBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int process;

    public ReadingDownLoadBar(Context context) {
        this(context, null);
    }

    public ReadingDownLoadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 sp converted to pixels with the scaled density, so the text follows the user's font
        // size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The percentage done, 0 to 100. */
    public void setProcess(int process) {
        this.process = Math.max(0, Math.min(100, process));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xffeeeeee);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xff5ebaff);
        // The fill is proportional; for example, a width of 300 and a process of 40 fill up to 120
        // px.
        canvas.drawRect(0, 0, getWidth() * process / 100f, getHeight(), paint);
        paint.setColor(0xff4f6171);
        // The text starts 4 px from the left. Because ascent is negative, subtracting half of
        // ascent plus descent puts the baseline so that the glyphs are centred vertically.
        canvas.drawText(process + "%", 4, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
