/*
 * Represents a chosen subsequence of a gesture's points, picked by index, as a chain of straight
 * segments. The two-argument constructor builds the running lengths first and then the segment
 * vectors from them, so every length and vector query works once it returns. The empty constructor
 * leaves gesture, indexes and both lists null.
 */
package com.solsabex.handwriting;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    public String tag;
    private List<Integer> indexes;
    private Gesture gesture;
    private List<Double> lengths;
    private double totalLength = 0;

    private List<Vector> vectors;

    public Polyline() {
    }

    public Polyline(Gesture gesture, List<Integer> indexes) {
        this.gesture = gesture;
        this.indexes = indexes;

        initLengths();
        getVectors();
    }

    /**
     * lengths[k] is the summed straight distance from the first chosen point to the k-th, so it
     * holds one entry per index and starts at 0. With segment distances 3 and 4 it reads 0, 3, 7.
     */
    private void initLengths() {
        lengths = new ArrayList<Double>();
        double total = 0;
        lengths.add(total);
        for (int i = 1; i < indexes.size(); i++) {
            total += gesture.getPoint(indexes.get(i - 1)).distance(gesture.getPoint(indexes.get(i)));
            lengths.add(total);
        }
    }

    public List<TPoint> getPoints() {
        List<TPoint> result = new ArrayList<TPoint>();
        for (int i = 0; i < indexes.size(); i++) {
            result.add(gesture.getPoint((int) indexes.get(i)));
        }
        return result;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        if (TextUtils.isEmpty(tag)) {
            return "unknown";
        }
        return tag;
    }

    public List<Integer> getIndexes() {
        return indexes;
    }

    public TPoint getPoint(int index) {
        return gesture.getPoint(indexes.get(index));
    }

    public Vector getVector(int index) {
        return vectors.get(index);
    }

    public int getPointCount() {
        return indexes.size();
    }

    public double getLength(int index) {
        return lengths.get(index);
    }

    public double getTotalLength() {
        return lengths.get(lengths.size() - 1);
    }

    public Gesture getGesture() {
        return gesture;
    }

    public List<Vector> getVectors() {
        if (vectors == null) {
            vectors = new ArrayList<Vector>();

            // There is one vector fewer than there are points, and each distance is that segment's
            // share of the total. With lengths 0, 3, 7 the shares are 3/7 and 4/7. If every point
            // coincides, the total is zero and the shares come out NaN.
            double total = lengths.get(lengths.size() - 1);
            for (int i = 0; i < indexes.size() - 1; i++) {
                TPoint p1 = gesture.getPoint(indexes.get(i));
                TPoint p2 = gesture.getPoint(indexes.get(i + 1));
                double angle = Math.atan2(p2.y - p1.y, p2.x - p1.x);
                // atan2 gives (-π, π], and adding 2π to values up to 0 maps angles into (0, 2π]. A
                // segment pointing along +x therefore gets 2π, not 0.
                if (angle <= 0) {
                    angle = angle + Math.PI * 2;
                }
                double distance = (lengths.get(i + 1) - lengths.get(i)) / total;
                vectors.add(new Vector(p1, p2, distance, angle));
            }
        }
        return vectors;
    }
}
