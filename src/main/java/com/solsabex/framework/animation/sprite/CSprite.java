package com.solsabex.framework.animation.sprite;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.texture.CTexture;

/**
 * A node that shows a texture at its own position, size, alpha, rotation and scale (turned and
 * scaled about its centre).
 */
public class CSprite extends CActionNode {

    private CTexture texture;

    protected CSprite(Director director, CTexture texture) {
        super(director);
        setTexture(texture);
    }

    public CTexture getTexture() {
        return texture;
    }

    /** Shows another texture; without a size set, the sprite takes the texture's. */
    public void setTexture(CTexture texture) {
        this.texture = texture;
        if (texture != null && getWidth() == 0 && getHeight() == 0) {
            setSize(texture.getWidth(), texture.getHeight());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (texture == null) {
            return;
        }
        Point p = getPosition();
        texture.getPosition().set(p.x, p.y);
        texture.setSize(getWidth(), getHeight());
        int save = canvas.save();
        float cx = p.x + getWidth() / 2f;
        float cy = p.y + getHeight() / 2f;
        canvas.rotate(getRotate(), cx, cy);
        canvas.scale(getScaleX(), getScaleY(), cx, cy);
        texture.draw(canvas, Math.max(0, Math.min(0xff, (int) getAlpha())));
        canvas.restoreToCount(save);
    }

    /** The texture feels the sprite's touches too. */
    @Override
    public boolean onTouch(MotionEvent event) {
        boolean took = super.onTouch(event);
        if (texture != null) {
            texture.onTouch(event);
        }
        return took;
    }
}
