/*
 * Draws a download icon with a main-color fill over part of it to show progress, which is either
 * set directly or animated in a one-second loop. onFinishInflate loads the icon and paint,
 * onSizeChanged turns the ratio fields into a fill rectangle, and onDraw paints both on an
 * offscreen layer. The icon and paint are created only in onFinishInflate, so the view must be
 * inflated from XML before it is measured or drawn.
 */
package com.cyvorio.rc.commons.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.rc.commons.R;

public class VideoDownloadView extends View {


    private Bitmap downloadIcon;
    private Paint paint;
    private Resources resources;

    /**
     * Fractions of the view size that set the fill column's left edge, top edge and width.
     */
    private float xRatio = 0.3571f;
    private float yRatio = 0.6071f;
    private float widthRatio = 0.25f;

    private boolean animating = false;
    private long startTime;

    private PorterDuffXfermode xfermode;

    private int viewWidth;
    private int viewHeight;
    private int drawX;
    private int drawY;
    private int drawWidth;
    private int remainHeight;

    private int progress = 0;

    public VideoDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resources = getResources();
        downloadIcon = ((BitmapDrawable) resources.getDrawable(R.drawable.video_explain_video_download)).getBitmap();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(resources.getColor(R.color.color_main));
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = downloadIcon.getWidth() + getPaddingLeft() + getPaddingRight();
        int desiredHeight = downloadIcon.getHeight() + getPaddingTop() + getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            desiredWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            desiredWidth = Math.min(desiredWidth, widthSize);
        }

        // An exact height mode uses the given height size.
        if (heightMode == MeasureSpec.EXACTLY) {
            desiredHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            desiredHeight = Math.min(desiredHeight, heightSize);
        }

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Example: a 140 by 140 view gives drawX 49, drawY 84, drawWidth 35 and remainHeight 56.
        drawX = (int) (xRatio * w);
        drawY = (int) (yRatio * h);
        drawWidth = (int) (widthRatio * w);
        remainHeight = h - drawY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawProgress(canvas, progress);

        if (animating) {
            updateProgress();
            // Each frame asks for the next one, so the animation runs for as long as animating is
            // true.
            invalidate();
        }
    }

    private void drawProgress(Canvas canvas, int progress) {
        // The layer lets SRC_IN keep the rectangle only where the icon has pixels, so the fill
        // takes the icon's shape in the paint color.
        int saveCount = canvas.saveLayer(0, 0, viewWidth, viewHeight, paint, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(downloadIcon, 0, 0, paint);
        paint.setXfermode(xfermode);
        // progress is a height in pixels measured down from drawY, not a percentage.
        canvas.drawRect(drawX, drawY, drawX + drawWidth, drawY + progress, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    private void updateProgress() {
        // Elapsed time modulo 1000 ms, scaled to remainHeight. For example, 1250 ms with
        // remainHeight 56 gives 250 / 1000 * 56 = 14, and the fill restarts from empty each
        // second.
        progress = (int) ((System.currentTimeMillis() - startTime) % 1000 / 1000f * remainHeight);
    }

    public void setProgress(int p) {
        progress = p;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }


}
