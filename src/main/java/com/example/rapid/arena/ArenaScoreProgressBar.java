/*
 * Draws a horizontal score bar as a pill shape. onDraw paints the background and a progress
 * rectangle into an offscreen bitmap the size of the view. The progress rectangle is sized by
 * progress over maxValue and anchored left or right by isLeft2Right. toRoundBitmap then masks that
 * bitmap to a rounded rectangle before it is drawn. The paints, colors, rectangles and progress
 * values come from the ScoreProgressBar superclass.
 */
package com.example.rapid.arena;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cyvorio.rc.commons.widgets.ScoreProgressBar;

public class ArenaScoreProgressBar extends ScoreProgressBar {

    protected Bitmap bitmapBuffer;

    public ArenaScoreProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Colors are set again on each draw, so a new backgroundColor or progressColor shows on
        // the next redraw.
        backgroundPaint.setColor(backgroundColor);
        progressPaint.setColor(progressColor);

        backgroundRect.set(0, 0, getWidth(), getHeight());
        if (isLeft2Right) {
            // When isLeft2Right is true, progressRect is anchored at the left edge; otherwise it is
            // anchored at the right edge. Either way it is width*progress/maxValue wide, e.g. 300 px
            // with progress/maxValue = 0.5 gives 150 px.
            progressRect.set(0, 0, getWidth() * progress / maxValue, getHeight());
        } else {
            progressRect.set(getWidth() - getWidth() * progress / maxValue, 0, getWidth(), getHeight());
        }
        // Both rectangles are drawn into this buffer first, so the rounding mask in toRoundBitmap
        // clips them together.
        bitmapBuffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmapBuffer);
        canvas1.drawRect(backgroundRect, backgroundPaint);
        canvas1.drawRect(progressRect, progressPaint);
        canvas.drawBitmap(toRoundBitmap(bitmapBuffer), 0, 0, null);
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
            // The radius is half the height, with integer division done first, which gives
            // semicircular ends; for example, a height of 25 gives 12.
            roundPx = height / 2;
            top = 0;
            bottom = height;
            left = 0;
            right = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = height;

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
        final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
        final RectF rectF = new RectF(src);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // The rounded rectangle above acts as the mask: with SRC_IN the bar bitmap is kept only
        // where that shape was drawn, so the corners outside it stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

}
