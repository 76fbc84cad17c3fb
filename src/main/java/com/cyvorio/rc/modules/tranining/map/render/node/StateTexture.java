/*
 * A texture that shows a second bitmap while pressed and goes back to the first on release.
 */
package com.cyvorio.rc.modules.tranining.map.render.node;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.texture.CTexture;

public class StateTexture extends CTexture {

    private Bitmap normalBitmap;
    private Bitmap pressedBitmap;


    public static StateTexture create(Director director, Bitmap normalBitmap, Bitmap pressedBitmap) {
        return new StateTexture(director, normalBitmap, pressedBitmap);
    }

    /**
     * _b is both the initial texture bitmap and the one restored on every release.
     */
    protected StateTexture(Director director, Bitmap _b, Bitmap _pressed) {
        super(director, _b);
        normalBitmap = _b;
        pressedBitmap = _pressed;
    }

    @Override
    public boolean onTouch(MotionEvent motionEvent) {
        return super.onTouch(motionEvent);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onPressed() {
        super.onPressed();
        // With no pressed bitmap, the normal one stays on screen during the press.
        if (pressedBitmap != null)
            setBitmap(pressedBitmap);
    }

    @Override
    protected void onReleased() {
        super.onReleased();
        // Always restores the bitmap given at construction, even if setBitmap was called with
        // another one in the meantime.
        setBitmap(normalBitmap);
    }
}
