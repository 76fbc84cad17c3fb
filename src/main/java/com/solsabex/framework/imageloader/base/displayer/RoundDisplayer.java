/*
 * Draws a loaded bitmap as a circle cut from its centered square, optionally with a ring, and
 * hands the result to the ImageAware that the loader passes in.
 */
package com.solsabex.framework.imageloader.base.displayer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded image in its view as a circle, with an optional ring around it.
 */
public class RoundDisplayer implements BitmapDisplayer {

    protected final ImageView imageView;
    protected final int borderColor;
    protected final float borderWidth;

    public RoundDisplayer(ImageView imageView) {
        // A width of 0 means no ring is drawn.
        this(imageView, 0, 0);
    }

    public RoundDisplayer(ImageView imageView, int borderColor, float borderWidth) {
        this.imageView = imageView;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(toRound(bitmap));
    }

    private Bitmap toRound(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // ARGB_8888 keeps the corners outside the circle transparent.
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Shifts the shader so the centered square lands at the origin: a 200x100 source gives
        // size 100 and a shift of -50, 0, showing columns 50 to 149.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (borderWidth > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(borderColor);
            ring.setStrokeWidth(borderWidth);
            // The stroke is centered on its path, so the radius shrinks by half the width to keep
            // the ring inside the bitmap: width 4 on size 100 draws at radius 48, covering 46 to
            // 50.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, ring);
        }
        return out;
    }
}
