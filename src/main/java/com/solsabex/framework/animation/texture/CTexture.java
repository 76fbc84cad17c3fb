package com.solsabex.framework.animation.texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.sprite.CNode;

/**
 * A bitmap, drawn at the node's position and stretched to its size (the bitmap's own size until
 * one is set).
 */
public class CTexture extends CNode {

    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();

    protected CTexture(Director director, Bitmap bitmap) {
        super(null);
        setBitmap(bitmap);
    }

    public static CTexture create(Director director, Bitmap bitmap) {
        return new CTexture(director, bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Shows another bitmap; without a size set, the node takes the bitmap's. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null && getWidth() == 0 && getHeight() == 0) {
            setSize(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /** Draws with the given alpha (0-255). */
    public void draw(Canvas canvas, int alpha) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Point p = getPosition();
        dst.set(p.x, p.y, p.x + getWidth(), p.y + getHeight());
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, null, dst, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        draw(canvas, 0xff);
    }
}
