package com.solsabex.framework.animation.sprite;

/**
 * A point of the scene, in pixels.
 */
public class CPoint {

    public short x;
    public short y;
}
