package com.cyvorio.rc.commons.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;

/**
 * Shows a loaded image in its view with rounded corners of the given radius (px), drawn inside a
 * transparent margin (px) when one is given.
 */
public class RoundedBitmapDisplayer extends RoundDisplayer {

    protected final int cornerRadius;
    protected final int cornerRadiusY;
    protected int margin;

    public RoundedBitmapDisplayer(ImageView imageView, int cornerRadius) {
        this(imageView, cornerRadius, 0, 0);
    }

    /** Rounded corners of the given radius, the image drawn margin px inside the view's bitmap. */
    public RoundedBitmapDisplayer(ImageView imageView, int cornerRadius, int margin) {
        this(imageView, cornerRadius, 0, 0);
        this.margin = margin;
    }

    public RoundedBitmapDisplayer(ImageView imageView, int cornerRadius, int borderColor, int borderWidth) {
        this(imageView, cornerRadius, cornerRadius, borderColor, borderWidth);
    }

    /** Corners of radius x by y (px), with a border of the given colour and width. */
    public RoundedBitmapDisplayer(ImageView imageView, int cornerRadiusX, int cornerRadiusY, int borderColor, float borderWidth) {
        super(imageView, borderColor, borderWidth);
        this.cornerRadius = cornerRadiusX;
        this.cornerRadiusY = cornerRadiusY;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        RectF rect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, cornerRadius, cornerRadiusY, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(borderWidth);
            rect.inset(borderWidth / 2f, borderWidth / 2f);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadiusY, border);
        }
        imageAware.setImageBitmap(out);
    }
}
