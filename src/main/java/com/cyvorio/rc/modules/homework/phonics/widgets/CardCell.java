/*
 * Draws one face of a flip card, rotated in 3D about the card's centre column by a Camera-built
 * matrix. The caller sets the angle with setRotation and calls draw each frame. Up to 90 degrees
 * the front images are drawn, and past that the bitmap the caller passes is drawn.
 */
package com.cyvorio.rc.modules.homework.phonics.widgets;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * flip card item
 *
 */

public class CardCell {
    private float rotationAngle;
    private Bitmap baseBitmap;
    private Bitmap overlayBitmap;
    private Bitmap scaledBaseBitmap;
    private Bitmap scaledOverlayBitmap;
    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();

    /**
     * The canvas origin moves to the rect's right edge at mid height. The pre-translate by minus
     * half the width puts the rotation axis on the card's centre column, and the post-translate of
     * the same amount places the rotated card back over drawRect.
     */
    public void draw(Canvas canvas, Rect drawRect, Bitmap currentBitmap) {
        canvas.save();
        canvas.translate(drawRect.left + drawRect.width(), drawRect.top + drawRect.height() / 2);
        camera.save();
        camera.translate(0, drawRect.height() / 2, 0);
        camera.rotateY(rotationAngle);
        camera.getMatrix(matrix);
        camera.restore();
        // 以卡片水平中心为轴旋转
        matrix.preTranslate(-drawRect.width() / 2, 0f);
        matrix.postTranslate(-drawRect.width() / 2, 0f);
        //draw 图片
        if (scaledBaseBitmap == null && baseBitmap != null) {
            // Scaled once and cached, so if drawRect later changes size the cached copy keeps the
            // size from the first draw.
            scaledBaseBitmap = Bitmap.createScaledBitmap(baseBitmap, drawRect.width(), drawRect.height(), false);
        }
        if (scaledOverlayBitmap == null && overlayBitmap != null && baseBitmap != null) {
            // The overlay reuses the base image's scale factors to keep the two in proportion: a
            // 400x300 base in a 200x150 rect gives 0.5, so a 100x100 overlay becomes 50x50.
            float scaledX = drawRect.width() * 1.0f / baseBitmap.getWidth();
            float scaledY = drawRect.height() * 1.0f / baseBitmap.getHeight();

            scaledOverlayBitmap = Bitmap.createScaledBitmap(overlayBitmap,
                    (int)(overlayBitmap.getWidth() * scaledX),
                    (int)(overlayBitmap.getHeight() * scaledY),
                    false
            );
        }
        // Centres the overlay in the rect: with width 200 and a 50-pixel overlay, offsetX is 75.
        // The subtraction is done in integers before it becomes a float.
        float offsetX = scaledOverlayBitmap == null ? 0f : (drawRect.width() - scaledOverlayBitmap.getWidth()) / 2;
        float offsetY = scaledOverlayBitmap == null ? 0f : (drawRect.height() - scaledOverlayBitmap.getHeight()) / 2;

        // Past 90 degrees the front faces away, so the caller's bitmap is drawn as the back face,
        // unscaled, with the same matrix.
        if (rotationAngle > 90) {
            if (currentBitmap != null) {
                canvas.drawBitmap(currentBitmap, matrix, paint);
            }
        } else {
            if (scaledBaseBitmap != null) {
                canvas.drawBitmap(scaledBaseBitmap, matrix, paint);
            }

            if (scaledOverlayBitmap != null) {
                matrix.preTranslate(offsetX, offsetY);
                canvas.drawBitmap(scaledOverlayBitmap, matrix, paint);
                matrix.postTranslate(offsetX, offsetY);
            }
        }
        canvas.restore();
    }

    public void setRotation(float rotation) {
        this.rotationAngle = rotation;
    }
}
