/*
 * Aligns the segment vectors of two polylines with a dynamic-programming table, and can then
 * resample both polylines so matched stretches hold equal point counts. The constructor fills the
 * table with init and process and then traces the path with align. All three are overridable, so a
 * subclass's versions run inside this constructor and may rely only on fields it has already set.
 * alignPoints lists the traced path from start to end, with -1 marking a gap on one side.
 */
package com.solsabex.handwriting.matcher;

import android.graphics.Point;
import android.util.Pair;

import com.solsabex.handwriting.Polyline;
import com.solsabex.handwriting.Vector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NWAligner {
    protected Polyline leftPolyline;
    protected Polyline topPolyline;
    protected List<Vector> leftVectors;
    protected List<Vector> topVectors;
    protected double[][] data;
    protected List<Point> alignPoints;

    public NWAligner(Polyline leftPolyline, Polyline topPolyline) {
        this.leftPolyline = leftPolyline;
        this.topPolyline = topPolyline;
        this.leftVectors = leftPolyline.getVectors();
        this.topVectors = topPolyline.getVectors();

        // Row and column 0 stand for an empty prefix, so cell [i][j] covers the first i left
        // vectors and the first j top vectors.
        this.data = new double[leftVectors.size() + 1][topVectors.size() + 1];

        alignPoints = new ArrayList<Point>();

        init();
        process();
        align();
    }

    protected void init() {
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[i].length; j++) {
                if (i == 0) {
                    data[i][j] = j;
                } else if (j == 0) {
                    data[i][j] = i;
                } else {
                    data[i][j] = 0;
                }
            }
        }
    }

    protected void process() {
        for (int i = 1; i < data.length; i++) {
            for (int j = 1; j < data[i].length; j++) {
                double a = data[i - 1][j - 1];
                double b = data[i - 1][j];
                double c = data[i][j - 1];
                if (isSimilar(i, j)) {
                    data[i][j] = 1 + a;
                } else {
                    data[i][j] = getMax(c, b, a);
                }
            }
        }
    }

    public void align() {
        int i = leftVectors.size();
        int j = topVectors.size();

        // The end cell is recorded first, so the path always ends at (left count, top count) and
        // getMatchPoints includes that cell. Tracing stops once either side reaches 0, so any
        // prefix left on the other side is not recorded.
        alignPoints.add(0, new Point(i, j));
        while (i > 0 && j > 0) {
            if (isSimilar(i, j)) {
                alignPoints.add(0, new Point(i - 1, j - 1));
                i--;
                j--;
            } else {
                double a = data[i - 1][j - 1];
                double b = data[i - 1][j];
                double c = data[i][j - 1];
                double max = getMax(c, b, a);
                // On ties the diagonal wins, then the step up.
                if (max == a) {
                    alignPoints.add(0, new Point(i - 1, j - 1));
                    i--;
                    j--;
                } else if (max == b) {
                    alignPoints.add(0, new Point(i - 1, -1));
                    i--;
                } else {
                    alignPoints.add(0, new Point(-1, j - 1));
                    j--;
                }
            }
        }
    }

    public List<Point> getAlignPoints() {
        return alignPoints;
    }

    public List<Point> getMatchPoints() {
        List<Point> list = new ArrayList<Point>();
        for (int i = 0; i < alignPoints.size(); i++) {
            Point p = alignPoints.get(i);
            if (p.x == -1 || p.y == -1) {
                continue;
            }
            list.add(p);
        }
        return list;
    }

    protected boolean isSimilar(int i, int j) {
        // Equal positions count as similar whatever their vectors are.
        if (i == j) {
            return true;
        }

        double similar = getSimilarity(i, j);
        if (similar > 0.6) {
            return true;
        }
        return false;
    }

    protected double getSimilarity(int i, int j) {
        Vector lVec = leftVectors.get(i - 1);
        Vector tVec = topVectors.get(j - 1);

        // This is a cosine over both end points taken as position vectors: the summed dot products
        // divided by the summed products of their lengths. Identical vectors give 1.
        double cos = (lVec.start.x * tVec.start.x + lVec.start.y * tVec.start.y
                + lVec.end.x * tVec.end.x + lVec.end.y * tVec.end.y) /
                (Math.hypot(lVec.start.x, lVec.start.y) * Math.hypot(tVec.start.x, tVec.start.y)
                        + Math.hypot(lVec.end.x, lVec.end.y) * Math.hypot(tVec.end.x, tVec.end.y));
        double angel = Math.acos(cos);
        if (angel < 0) {
            angel += Math.PI;
        }
        // acos returns 0 to π, so this fraction runs from 0 to 0.5. For example, length shares of
        // 0.5 and 0.3 with a fraction of 0.1 give 1 - (0.08 + 0.06) = 0.86.
        angel = angel / 2 / Math.PI;

        double similar = 1 - (0.4 * Math.abs(lVec.distance - tVec.distance) + 0.6 * angel);
        return similar;
    }

    protected double getMax(double... data) {
        // Because the start value is -1, the result is -1 when there are no values or all of them
        // are -1 or less.
        double max = -1;
        for (int i = 0; i < data.length; i++) {
            if (data[i] > max) {
                max = data[i];
            }
        }
        return max;
    }

    public Pair<Polyline, Polyline> align(Polyline left, Polyline top) {
        List<Point> matchPoints = getMatchPoints();
        List<Integer> leftIndexes = new ArrayList<Integer>();
        List<Integer> topIndexes = new ArrayList<Integer>();

        int prevLeft = -1;
        int prevTop = -1;

        // Match coordinates are vector positions, which also index the point lists, and the end
        // cell's position is the last point. Between two matches, each side gains one index fewer
        // than the other side's gap, so both end up with equal interior counts. The original
        // indexes are then added back and both lists sorted.
        for (int i = 0; i < matchPoints.size(); i++) {
            Point point = matchPoints.get(i);
            appendIndex(leftIndexes, left, prevLeft, point.x, prevTop, point.y);
            appendIndex(topIndexes,  top,  prevTop, point.y, prevLeft, point.x);
            prevLeft = point.x;
            prevTop = point.y;
        }

        leftIndexes.addAll(left.getIndexes());
        topIndexes.addAll(top.getIndexes());

        Collections.sort(leftIndexes);
        Collections.sort(topIndexes);

        return new Pair<Polyline, Polyline>(new Polyline(left.getGesture(), leftIndexes),
                new Polyline(top.getGesture(), topIndexes));
    }

    /**
     * Adds one index fewer than the gap on the other side. Before the first match it adds otherEnd
     * indexes, counted from index 0. unit grows by one step on each pass: with a step of 5 the
     * targets are 5, 10, 15.
     */
    private void appendIndex(List<Integer> indexes, Polyline polyline, int start, int end, int otherStart, int otherEnd) {
        // With a gap of 3 on the other side, mCount is 3 and count is 2, so two indexes land at
        // 1/3 and 2/3 of this stretch's length. A zero gap leaves count at or below zero, so
        // nothing is added.
        int mCount = otherEnd - otherStart;
        int count = mCount - 1;
        if (otherStart == -1) {
            mCount = otherEnd;
            count = mCount;
            start = 0;
        }
        double length = polyline.getGesture().getLength(polyline.getIndexes().get(end))
                - polyline.getGesture().getLength(polyline.getIndexes().get(start));
        double step = length / mCount;
        double unit = step;
        for (int i = 0; i < count; i++) {
            int index = getIndex(polyline, polyline.getIndexes().get(start), polyline.getIndexes().get(end), unit);
            indexes.add(index);
            unit += step;
        }
    }

    private int getIndex(Polyline polyline, int start, int end, double length) {
        // Returns the first point from start to end whose getLength exceeds start's by at least
        // length, or end when none does.
        for (int i = start; i <= end; i++) {
            if (polyline.getGesture().getLength(i) - polyline.getGesture().getLength(start) < length) {
                continue;
            } else {
                return i;
            }
        }
        return end;
    }
}
