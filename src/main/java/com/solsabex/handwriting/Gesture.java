package com.solsabex.handwriting;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one written stroke, in the order they were drawn.
 */
public class Gesture implements Cloneable {

    private List<TPoint> points = new ArrayList<TPoint>();

    public List<TPoint> getPoints() {
        return points;
    }

    public void addPoint(TPoint point) {
        points.add(point);
    }

    public TPoint getPoint(int index) {
        return points.get(index);
    }

    /** The length of the stroke from its first point to point {@code index}. */
    public double getLength(int index) {
        double length = 0;
        for (int i = 1; i <= index && i < points.size(); i++) {
            length += points.get(i - 1).distance(points.get(i));
        }
        return length;
    }

    /**
     * 1 for a stroke that keeps to one direction (its bounding box is at least four times longer
     * than wide, like "1" or "-"), 2 for one that fills an area.
     */
    public int getDimensionalNum() {
        android.graphics.RectF box = GestureUtils.getBoundBox(points);
        float w = box.width();
        float h = box.height();
        return Math.min(w, h) * 4 <= Math.max(w, h) ? 1 : 2;
    }

    @Override
    public Gesture clone() {
        Gesture copy = new Gesture();
        for (TPoint p : points) {
            copy.addPoint(new TPoint(p.x, p.y));
        }
        return copy;
    }
}
