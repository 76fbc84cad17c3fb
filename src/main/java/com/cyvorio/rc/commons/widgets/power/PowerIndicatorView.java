package com.cyvorio.rc.commons.widgets.power;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar of the user's power (manual): filled to the share of the maximum, with the power as text
 * and, when a subclass gives one, a picture beside it (textBitmap).
 */
public class PowerIndicatorView extends View {

    protected final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Bitmap textBitmap;
    protected int power;
    protected int maxPower;

    public PowerIndicatorView(Context context) {
        this(context, null);
    }

    public PowerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
    }

    /** Sets the colours and pictures; subclasses change them. */
    protected void initBitmaps() {
        barPaint.setColor(0xff5ebaff);
        textPaint.setColor(0xff4f6171);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPower(int power, int maxPower) {
        this.power = power;
        this.maxPower = maxPower;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = 0;
        if (textBitmap != null) {
            canvas.drawBitmap(textBitmap, 0, (getHeight() - textBitmap.getHeight()) / 2f, null);
            left = textBitmap.getWidth();
        }
        float width = getWidth() - left;
        float share = maxPower <= 0 ? 0 : Math.min(1f, power / (float) maxPower);
        canvas.drawRect(left, getHeight() / 3f, left + width * share, getHeight() * 2 / 3f, barPaint);
        canvas.drawText(power + "/" + maxPower, left + 4, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
