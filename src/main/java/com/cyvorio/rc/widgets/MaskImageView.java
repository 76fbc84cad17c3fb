/*
 * Draws a mask bitmap over the image and clears part of it, so the image shows through segment by
 * segment as currentSegment grows. The mask is drawn into an offscreen layer, and a rectangle
 * starting at the left is erased with CLEAR mode. Up to three segments form one row across the
 * full height. More than three segments split into a top row and a bottom row.
 */
package com.cyvorio.rc.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvorio.rc.student.R;

@SuppressLint("AppCompatCustomView")
public class MaskImageView extends ImageView {
    private int segmentCount = 3;//默认3段
    private int currentSegment = 0;

    public MaskImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 设置需分段数
     */
    public void setSegmentCount(int segmentCount) {
        // Values below 1 are ignored. No redraw is requested, and currentSegment is not adjusted.
        if (segmentCount < 1) {
            return;
        }
        this.segmentCount = segmentCount;
    }

    /**
     * 设置当前显示第几段
     * @param currentSegment
     */
    public void setCurrentSegment(int currentSegment) {
        if (segmentCount < 1) {
            return;
        }
        // Not range-checked: 0 erases nothing, and a value equal to segmentCount erases the whole
        // mask.
        this.currentSegment = currentSegment;
        invalidate();
    }

    /**
     * 获取当前分成几段
     */
    public int getSegmentCount(){
        return segmentCount;
    }

    /**
     * 获取现在是第几段
     */
    public int getCurrentSegment(){
        return currentSegment;
    }

    private Paint paint;
    private Xfermode xfermode;
    private void initPaint() {
        paint = new Paint();
        // CLEAR makes the pixels it draws over fully transparent within the layer.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.phonics_mask_img);
    }

    private Bitmap maskBitmap;

    /**
     * 用来设置带有掩图（带透明度）的图片
     *
     * @param bitmap
     */
    public void setMaskBitmap(Bitmap bitmap) {
        this.maskBitmap = bitmap;
        // Resets progress without requesting a redraw. A null bitmap leaves only the image.
        currentSegment = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskBitmap != null) {
            int w, h;
            w = canvas.getWidth();
            h = canvas.getHeight();
            // The separate layer confines CLEAR to the mask pixels, so the image drawn by
            // super.onDraw underneath is not erased.
            int sc = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
            Rect destRect = new Rect(0, 0, w, h);
            canvas.drawBitmap(maskBitmap, null, destRect, paint);
            // The mask itself is drawn with no xfermode, and the mode is reset at the end so the
            // next onDraw starts the same way.
            paint.setXfermode(xfermode);
            if (segmentCount > 3) {
                // The top row holds n / 2 segments and the bottom row holds the rest. For 5
                // segments that is 2 on top and 3 below: segment 2 clears the whole top half, and
                // segment 4 clears the top plus 2/3 of the bottom.
                int upCount = segmentCount / 2;
                int downCount;
                if (segmentCount % 2 == 0) {
                    downCount = upCount;
                } else {
                    downCount = upCount + 1;
                }
                if (currentSegment <= upCount) {
                    canvas.drawRect(0, 0, w * currentSegment / upCount, h / 2, paint);
                } else {
                    canvas.drawRect(0, 0, w, h / 2, paint);
                    canvas.drawRect(0, h / 2, w * (currentSegment - upCount) / downCount, h, paint);
                }
            } else {
                // Single row: with 3 segments, segment 1 clears the left third. The integer math
                // multiplies before dividing.
                canvas.drawRect(0, 0, w * currentSegment / segmentCount, h, paint);
            }
            paint.setXfermode(null);
            canvas.restoreToCount(sc);
        }
    }
}
