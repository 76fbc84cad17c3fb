package com.solsabex.handwriting;

/**
 * One segment of a reduced stroke: its ends, its share of the stroke's length and its direction
 * (radians, 0 to 2 pi).
 */
public class Vector {

    public TPoint start;
    public TPoint end;
    public double distance;
    public double angle;

    public Vector(TPoint start, TPoint end, double distance, double angle) {
        this.start = start;
        this.end = end;
        this.distance = distance;
        this.angle = angle;
    }

    /**
     * How far this segment, turned by {@code angleA} degrees, is from {@code other}, turned by
     * {@code angleB} degrees: the direction difference (0 to 1 of a half turn) weighted by their
     * shares of length, plus the difference of those shares.
     */
    public double difference(Vector other, double angleA, double angleB) {
        double d = Math.abs((angle + Math.toRadians(angleA)) - (other.angle + Math.toRadians(angleB))) % (Math.PI * 2);
        if (d > Math.PI) {
            d = Math.PI * 2 - d;
        }
        return (distance + other.distance) / 2 * (d / Math.PI) + Math.abs(distance - other.distance);
    }
}
