/*
 * Draws a horizontal progress bar from two drawables: a background bitmap, and a progress bitmap
 * that is revealed from the left up to the current percentage through a rounded mask. onDraw draws
 * the background, then, in an offscreen layer, draws a rounded rectangle as the mask and
 * composites the progress bitmap with SRC_IN so only the masked part shows. setProgress moves the
 * mask's right edge and requests a redraw, and onSizeChanged records the layer bounds.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.rc.student.R;

public class PorterDuffXfermodeView extends View {
    private Paint paint;
    private int viewWidth;
    private int viewHeight;

    private Bitmap bgBitmap;
    private Bitmap progressBitmap;

    /**
     * These offsets place the progress bitmap inside the background: centred horizontally, and a
     * third of the height difference down from the top.
     */
    private int offsetX;
    private int offsetY;

    private Rect bgRect;
    private Rect progressRect;

    private RectF progressClip;

    private PorterDuffXfermode xfermode;

    public PorterDuffXfermodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints(context);
    }

    public PorterDuffXfermodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);


        bgBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.img_step_bg)).getBitmap();
        progressBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.img_step_jd)).getBitmap();

        // For example, a 300x60 background with a 260x30 progress bitmap gives offsetY = (60 - 30)
        // / 3 = 10 and offsetX = (300 - 260) / 2 = 20.
        offsetY = (bgBitmap.getHeight() - progressBitmap.getHeight()) / 3;
        offsetX = (bgBitmap.getWidth() - progressBitmap.getWidth()) / 2;

        bgRect = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
        progressRect = new Rect(offsetX, offsetY, offsetX + progressBitmap.getWidth(),
                offsetY + progressBitmap.getHeight());

        // The mask starts with right at 0; setProgress later sets its real right edge.
        progressClip = new RectF(offsetX, offsetY, 0, progressBitmap.getHeight() + offsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 第一步：先绘制背景
        canvas.drawBitmap(bgBitmap, null, bgRect, null);

        // 第二步：保存画布状态
        int sc = canvas.saveLayer(0, 0, viewWidth, viewHeight, paint, Canvas.ALL_SAVE_FLAG);

        // 第三步：绘制前景
        canvas.drawRoundRect(progressClip, progressBitmap.getHeight(),
                progressBitmap.getHeight(), paint);
        // SRC_IN keeps source pixels only where the layer already has the mask, so the progress
        // bitmap appears only inside the rounded rectangle, whose corner radius equals the bitmap
        // height.
        paint.setXfermode(xfermode);

        canvas.drawBitmap(progressBitmap, null, progressRect, paint);

        // The xfermode is cleared so that the next frame's mask draw is a normal draw and is not
        // composited with SRC_IN.
        paint.setXfermode(null);
        // 还原画布
        canvas.restoreToCount(sc);
    }

    /**
     * The width and height bound the offscreen layer in onDraw and stay 0 until the first size
     * change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * 设置进度
     *
     * @param progress 0~100
     */
    public void setProgress(int progress) {
        // Progress is clamped to 0–100. Multiplying before dividing keeps integer precision: 40
        // with a 260 px bitmap and offsetX 20 gives 40 * 260 / 100 + 20 = 124.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        progressClip.right = progress * progressBitmap.getWidth() / 100 + offsetX;

        postInvalidate();
    }
}
