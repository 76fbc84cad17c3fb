/*
 * Image span that sizes and draws its drawable so that the picture sits vertically centred on the
 * surrounding text line.
 */
package com.cyvorio.rc.commons.coretext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class TextCenterImageSpan extends ImageSpan {

    protected TextCenterImageSpan() {
        super((Bitmap) null);
    }

    /**
     * Sets the line metrics so the drawable's centre sits a quarter of the font height above the
     * baseline. A 40px drawable with 20px font height gives centerY 20 and quarter 5, so ascent
     * and top become −25 and descent and bottom become 15. The returned width is bounds.right.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fontMetricsInt) {
        Drawable d = getDrawable();
        Rect imageBounds = d.getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = imageBounds.bottom - imageBounds.top;

            int centerY = drHeight / 2;
            int quarterFontHeight = fontHeight / 4;
            int fontoffset = centerY - quarterFontHeight;

            fontMetricsInt.descent = fontoffset;
            fontMetricsInt.top = fontMetricsInt.ascent = -(centerY + quarterFontHeight);
            fontMetricsInt.bottom = fontoffset;
        }

        return imageBounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();

        // Centres the drawable between the line's top and bottom. A line from 100 to 160 with a
        // drawable bottom of 40 gives transY = (60 − 40)/2 + 100 = 110.
        int transY = ((bottom - top) - d.getBounds().bottom) / 2 + top;

        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
