/*
 * Draws a circular avatar anchor: a filled circle in borderColor with the image painted inside
 * through a BitmapShader. The constructor builds a shader from the bundled default drawable,
 * starts a load of imageUrl and registers a listener with the ImageFetcher singleton. When the
 * image for the current url arrives it replaces the default, and the shader is rebuilt. draw
 * translates the canvas to the node position and calls drawContent, which subclasses override.
 * releaseListener is the only place that removes the listener registered in the constructor.
 */
package com.cyvorio.rc.modules.tranining.map.render.node;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.View;

import cn.cyvorio.scanthing.R;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.texture.CTexture;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;

/**
 * 绘制圆形锚点
 */
public class AnchorSprite extends StateSprite {

    /** 填充色和外部边缘的偏移 */
    private int padding;

    /** 画笔粗细 */
    private int strokeWidth;

    /** 填充色 */
    private int borderColor;

    /**
     * Null until an image for the current url is delivered; once set, updateShader uses it in
     * place of defaultBitmap.
     */
    protected Bitmap avatar;

    protected Bitmap defaultBitmap;

    /**
     * This listener is registered with the shared fetcher, so it compares the delivered object
     * with the current imageUrl. After setImageUrl, a completion for an earlier url no longer
     * matches and is dropped.
     */
    private ImageLoaderListener imageListener = new ImageLoaderListener() {

        @Override
        public void onLoadComplete(String url, Bitmap bitmap, Object obj) {
            // 只接受当前地址对应的图片
            if (obj instanceof String && !TextUtils.isEmpty(imageUrl)
                    && imageUrl.equals(obj)) {
                // A null bitmap leaves the current avatar and shader in place.
                if (bitmap != null) {
                    avatar = bitmap;
                    updateShader();
                }
            }
        }

        @Override
        public void onProgressUpdate(String s, View view, int i, int i2) {
        }
    };

    /**
     * Scratch rectangle that updateShader and drawContent both overwrite before use, so its value
     * between calls carries no meaning.
     */
    protected RectF rect = new RectF();

    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Stays null only when neither bitmap exists; drawContent then paints just the border circle.
     */
    protected BitmapShader shader = null;

    protected boolean fillInside = true;

    protected String imageUrl;

    public static AnchorSprite create(Director director, CTexture texture, String imageUrl) {
        return new AnchorSprite(director, texture, imageUrl);
    }

    /**
     * The order matters: imageUrl and defaultBitmap are set before updateShader, and updateShader
     * runs before loadImage, so a default shader exists even if the load never completes. The
     * shader size comes from getWidth() at this point.
     */
    protected AnchorSprite(Director director, CTexture texture, String imageUrl) {
        super(director, texture);
        // Padding and stroke are given in dip and converted to pixels for the device density.
        this.padding = UIUtils.dipToPx(3.0F);
        this.strokeWidth = UIUtils.dipToPx(2.0F);
        this.borderColor = Color.WHITE;
        this.imageUrl = imageUrl;
        this.defaultBitmap = BitmapFactory.decodeResource(director.getContext().getResources(),
                                                          R.drawable.default_student);
        updateShader();
        loadImage();
        ImageFetcher.getInstance().addListener(imageListener);
    }


    @Override
    public synchronized void draw(Canvas canvas) {
        super.draw(canvas);

        Point point = getPosition();
        // Restoring to the saved count undoes the translation, so later drawing on this canvas is
        // not shifted.
        int preCount = canvas.save();
        // A null position draws at the canvas origin.
        if (point == null) {
            canvas.translate(0, 0);
        } else {
            canvas.translate(point.x, point.y);
        }
        drawContent(canvas);

        canvas.restoreToCount(preCount);
    }

    /**
     * This only starts a load. The old avatar stays on screen until the registered listener sees a
     * completion for the new url.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        loadImage();
    }

    /**
     * Synchronized on the same lock as draw, so an alpha change waits for any draw in progress.
     */
    @Override
    public synchronized void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    private void loadImage() {
        // A null or empty url skips loading, so the current bitmap stays in use.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The per-call listener does nothing; the result is picked up by the listener registered
        // in the constructor.
        ImageFetcher.getInstance().loadImage(imageUrl, imageUrl, new ImageLoaderListener() {

            @Override
            public void onLoadComplete(String s, Bitmap bitmap, Object obj) {

            }

            @Override
            public void onProgressUpdate(String s, View view, int i, int i1) {

            }

        });
    }

    public void releaseListener() {
        ImageFetcher.getInstance().removeListener(imageListener);
    }

    private void updateShader() {
        // Prefers avatar, then defaultBitmap; with neither, the existing shader is kept unchanged.
        Bitmap sourceBitmap = null;
        if (avatar != null) {
            sourceBitmap = avatar;
        } else if(defaultBitmap != null) {
            sourceBitmap = defaultBitmap;
        }
        if (sourceBitmap == null) {
            return;
        }
        // FILL stretches the bitmap to the padded square without keeping its aspect ratio. The
        // matrix uses the current getWidth(), and is rebuilt only in the constructor or when an avatar
        // arrives.
        RectF shaderRect = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        int lastWidth = getWidth() - (padding * 2);
        rect.set(padding, padding, padding + lastWidth, padding + lastWidth);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(shaderRect, rect, Matrix.ScaleToFit.FILL);
        // CLAMP repeats the edge pixels wherever the drawn shape reaches outside the mapped
        // square.
        shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    protected void drawContent(Canvas canvas) {
        paint.reset();

        // Example: getWidth() 60 and padding 3 give a border circle centred at 30 with radius 27.
        int lastWidth = getWidth() - (padding * 2);
        rect.set(padding, padding, padding + lastWidth, padding + lastWidth);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint);

        if (shader != null) {
            // With getWidth() 60, padding 3 and strokeWidth 2, the border circle spans 3..57 and the
            // image circle spans 5..55, leaving a 2-unit ring. The shader stays mapped to 3..57,
            // so the inner circle shows the middle of the bitmap. When fillInside is false, the
            // image fills the whole border circle.
            if (fillInside) {
                lastWidth = getWidth() - (strokeWidth * 2) - (padding * 2);
                rect.set(strokeWidth + padding, strokeWidth + padding, strokeWidth + padding + lastWidth, strokeWidth + padding + lastWidth);
            }
            paint.reset();
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setShader(shader);
            canvas.drawCircle(rect.centerX(), rect.centerY(), lastWidth / 2, paint);
        }

    }
}
