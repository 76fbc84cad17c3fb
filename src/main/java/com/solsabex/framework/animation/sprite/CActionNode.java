/*
 * Adds the values that actions animate to a plain node. The node only stores them; a subclass such
 * as CSprite reads them when it draws.
 */
package com.solsabex.framework.animation.sprite;

import com.solsabex.framework.animation.Director;

/**
 * A node that actions can change: its alpha (0-255), rotation (degrees) and scale, besides its
 * position.
 */
public class CActionNode extends CNode {

    /**
     * Starts fully opaque. Nothing here clamps the value, so readers such as CSprite clamp it to
     * 0-255 themselves.
     */
    private float alpha = 0xff;
    private float rotate;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    protected CActionNode(Director director) {
        super(director);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScale(float scale) {
        setScale(scale, scale);
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
