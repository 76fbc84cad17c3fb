package com.solsabex.handwriting;

/**
 * A point of a written stroke.
 */
public class TPoint {

    public float x;
    public float y;

    public TPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public double distance(TPoint other) {
        return Math.hypot(other.x - x, other.y - y);
    }
}
