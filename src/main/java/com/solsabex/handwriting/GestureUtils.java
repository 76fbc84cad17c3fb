package com.solsabex.handwriting;

import android.graphics.RectF;

import java.util.List;

public class GestureUtils {

    /** The smallest rectangle holding all the points; empty for none. */
    public static RectF getBoundBox(List<TPoint> points) {
        RectF box = new RectF();
        if (points == null || points.isEmpty()) {
            return box;
        }
        box.set(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (TPoint p : points) {
            box.union(p.x, p.y);
        }
        return box;
    }

    /** The angle at {@code vertex} between the lines to {@code a} and to {@code b}, in degrees (0-180). */
    public static double getAngle(TPoint a, TPoint b, TPoint vertex) {
        double a1 = Math.atan2(a.y - vertex.y, a.x - vertex.x);
        double a2 = Math.atan2(b.y - vertex.y, b.x - vertex.x);
        double deg = Math.abs(Math.toDegrees(a1 - a2));
        return deg > 180 ? 360 - deg : deg;
    }
}
