/*
 * Converts, decodes, combines and annotates Android bitmaps. The decoding helpers first read only
 * the image bounds to pick a sample size, then decode a reduced RGB_565 bitmap. The drawing
 * helpers create a new bitmap, wrap it in a Canvas and draw the sources onto it. addWatermark
 * hands its two text passes to drawText and drawTimeText, which both shift the shared canvas
 * before drawing, so their order matters. drawableToBitmap and loadBitmap catch OutOfMemoryError
 * and return null instead.
 */
package com.cyvorio.rc.commons.xutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.UIUtils;

public class ImageUtil {

    /**
     * 将一个Drawable.转换一个Bitmap.
     *
     * @param drawable Drawable对象
     * @return Bitmap对象
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        Bitmap bitmap = null;
        try {
             // Non-opaque drawables get ARGB_8888 so alpha is kept, while opaque ones use RGB_565,
             // which takes half the memory per pixel.
             bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE
                            ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            LogUtil.log("ImageUtils", "Exception : " + e
                    .getMessage());
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the new bitmap's size, otherwise the drawable draws at whatever
        // bounds it already carried.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns options for a second decode, not a bitmap: the first pass with inJustDecodeBounds
     * only fills outWidth and outHeight. The sample size is the longer side divided by reqWidth
     * using integer division. For example, 1600x900 with 400 gives 4, while a 300-pixel image
     * gives 0, which BitmapFactory treats like 1 (no reduction). A reqWidth of 0 throws
     * ArithmeticException.
     */
    public static BitmapFactory.Options decodeOptions(Resources res, int rId, int reqWidth) {

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, rId, options);

        // Calculate inSampleSize
        options.inSampleSize = options.outWidth > options.outHeight ? options.outWidth / reqWidth :
                options.outHeight / reqWidth;


        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // RGB_565 has no alpha channel, so transparent areas of the resource decode as opaque.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }


    /**
     * Because the sample size rounds down, the decoded longer side stays at or above about 400
     * pixels unless the image is smaller than that. A null context, or an OutOfMemoryError during
     * decoding, yields null.
     */
    public static Bitmap loadBitmap(Context context, int resId) {
        if(context == null){
            return null;
        }
        Bitmap cachedBitmap = null;
        try {
            BitmapFactory.Options options = decodeOptions(context.getResources(), resId, 400);
            cachedBitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        } catch (OutOfMemoryError e) {
            LogUtil.error("OutOfMemoryError", "OOM in BitmapUtil.createBitmap : " + e.getMessage());
        }
        return cachedBitmap;
    }

    /**
     * Accepts raw Base64 or a data URI: everything up to and including the first comma is dropped.
     * With no comma, indexOf gives -1, so the whole string is decoded. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, and bytes that are not an image make
     * decodeByteArray return null.
     */
    public static Bitmap decodeBase64(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        byte[] b = Base64.decode(source.substring(source.indexOf(",") + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * Draws bmp1 unchanged at the origin, then bmp2 scaled into rect on top of it. The result has
     * bmp1's size and config, so any part of rect outside it is clipped.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2, Rect rect) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, null, rect, null);
        return bmOverlay;
    }

    /**
     * Copies the bitmap into a new ARGB_8888 bitmap of the same size and writes the message and
     * the current time on it in 12dp text. It then both sets the result on imageView and returns
     * it.
     */
    public static Bitmap addWatermark(ImageView imageView, Bitmap bitmap, String message) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bmp);
        Paint p = new Paint();
        p.setDither(true);
        p.setFilterBitmap(true);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, width, height);
        cv.drawBitmap(bitmap, src, dst, p);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(Math.round(UIUtils.dip2px(12.0F)));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.argb(255, 255, 79, 84));
        // drawText leaves the canvas translated, so the time text drawn next is placed relative to
        // the message position. For example, at 900x600 the message starts at (300+13dp, 300+2dp)
        // and the time at a further (128, 150).
        drawText(cv, textPaint, message, width / 3, height / 2, width);
        textPaint.setColor(Color.argb(255, 105, 75, 45));
        drawTimeText(cv, textPaint, DateUtil.formatTime(System.currentTimeMillis() / 1000), width / 7, height / 4, width);
        cv.save(Canvas.ALL_SAVE_FLAG);
        // 关闭图层
        cv.restore();
        imageView.setImageBitmap(bmp);
        return bmp;
    }

    /**
     * Wraps the text in a column one third of the bitmap wide, with 1.5 line spacing. It shifts
     * right by 13dp for text longer than two characters, or 15dp otherwise, plus 2dp down, and
     * does not undo that translation.
     */
    private static void drawText(Canvas canvas, TextPaint paint, String text, int x0, int y0, int width) {
        int x_ = Math.round(x0);
        int y_ = Math.round(y0);
        StaticLayout layout = new StaticLayout(text, paint, width / 3,
                Layout.Alignment.ALIGN_NORMAL, 1.5f, 0.0f, false);
        canvas.translate(x_ + UIUtils.dip2px(text.length() > 2 ? 13.0F : 15.0F), y_ + UIUtils.dip2px(2.0F));
        layout.draw(canvas);
    }

    /**
     * Uses the same column layout as drawText but without the dp nudge, and its translation adds
     * to any translation already on the canvas.
     */
    private static void drawTimeText(Canvas canvas, TextPaint paint, String text, int x0, int y0, int width) {
        int x_ = Math.round(x0);
        int y_ = Math.round(y0);
        StaticLayout layout = new StaticLayout(text, paint, width / 3,
                Layout.Alignment.ALIGN_NORMAL, 1.5f, 0.0f, false);
        canvas.translate(x_, y_);
        layout.draw(canvas);
    }

    /**
     * 纵向合并两个bitmap.
     *
     * @param showToUser 为true时以较宽的bitmap宽度为准，否则以较窄的为准
     */
    public static Bitmap mergeVertically(Bitmap bitmap1, Bitmap bitmap2, boolean showToUser) {
        // Null or recycled inputs return null instead of failing later while drawing.
        if (bitmap1 == null || bitmap1.isRecycled() || bitmap2 == null || bitmap2.isRecycled()) {
            return null;
        }

        int base;
        Bitmap mergedBitmap = null;
        // For example, widths 300 and 500 give a base of 500 when shown to the user and 300
        // otherwise.
        if (showToUser) {
            base = bitmap1.getWidth() > bitmap2.getWidth() ?
                    bitmap1.getWidth() : bitmap2.getWidth();
        } else {
            base = bitmap1.getWidth() < bitmap2.getWidth() ?
                    bitmap1.getWidth() : bitmap2.getWidth();
        }
        // Since base equals one of the two widths, at most one bitmap needs scaling, and it keeps
        // its aspect ratio: 200x100 scaled to a base of 400 becomes 400x200.
        if (bitmap1.getWidth() != base) {
            float scale = 1f * bitmap1.getHeight() / bitmap1.getWidth();
            bitmap1 = Bitmap.createScaledBitmap(bitmap1, base, (int) (scale * base), false);
        } else if (bitmap2.getWidth() != base) {
            float scale = 1f * bitmap2.getHeight() / bitmap2.getWidth();
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, base, (int) (scale * base), false);
        }

        int newHeight = bitmap1.getHeight() + bitmap2.getHeight();
        mergedBitmap = Bitmap.createBitmap(base, newHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mergedBitmap);

        //需要画的src
        Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
        Rect dst = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
        //要画到哪里的rect
        Rect dst2 = new Rect(0, bitmap1.getHeight(), base, newHeight);


        // bitmap1 uses src as both source and destination, so it sits unscaled at the top, and
        // bitmap2 fills the band beneath it at base width.
        canvas.drawBitmap(bitmap1, src, src, null);
        canvas.drawBitmap(bitmap2, dst, dst2, null);

        return mergedBitmap;
    }

    public interface ImageListener {
    }

    private static class ExifInfo {
    }

}
