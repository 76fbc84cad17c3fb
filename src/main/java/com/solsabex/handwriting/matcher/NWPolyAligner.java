/*
 * Scores the alignment table by weight instead of by match count. Each cell takes the best of a
 * diagonal step plus that pair's similarity, or a step from above or from the left plus GAP_COST.
 * Tracing back recovers each step by comparing the stored cell with a neighbour plus that step's
 * value. It then walks whatever remains of either side, so every vector of both polylines appears
 * on the path.
 */
package com.solsabex.handwriting.matcher;

import android.graphics.Point;

import com.solsabex.handwriting.GestureUtils;
import com.solsabex.handwriting.Polyline;

public class NWPolyAligner extends NWAligner {

    private static final double GAP_COST = 0.4;

    public NWPolyAligner(Polyline polyline, Polyline polyline1) {
        super(polyline, polyline1);
    }

    @Override
    protected void init() {
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[i].length; j++) {
                if (i == 0) {
                    // Border cells add GAP_COST per skipped vector, so [0][3] holds 1.2.
                    data[i][j] = j * GAP_COST;
                } else if (j == 0) {
                    data[i][j] = i * GAP_COST;
                } else {
                    data[i][j] = 0;
                }
            }
        }
    }

    @Override
    protected void process() {
        for (int i = 1; i < data.length; i++) {
            for (int j = 1; j < data[i].length; j++) {
                double a = data[i - 1][j - 1] + getSimilarity(i, j);
                double b = data[i - 1][j] + GAP_COST;
                double c = data[i][j - 1] + GAP_COST;
                data[i][j] = getMax(c, b, a);
            }
        }
    }

    @Override
    public void align() {
        int i = leftVectors.size();
        int j = topVectors.size();

        alignPoints.add(0, new Point(i, j));
        while (i > 0 && j > 0) {
            double val = data[i][j];
            double a = data[i - 1][j - 1];
            double c = data[i][j - 1];
            // Uses exact double equality against the recomputed sums. The diagonal is tried before
            // the left step, and anything else is taken as a step up.
            if (val == a + getSimilarity(i, j)) {
                alignPoints.add(0, new Point(i - 1, j - 1));
                i--;
                j--;
            } else if (val == c + GAP_COST) {
                alignPoints.add(0, new Point(-1, j - 1));
                j--;
            } else {
                alignPoints.add(0, new Point(i - 1, -1));
                i--;
            }
        }
        while (i > 0) {
            alignPoints.add(0, new Point(i - 1, -1));
            i--;
        }
        while (j > 0) {
            alignPoints.add(0, new Point(-1, j - 1));
            j--;
        }
    }

    /**
     * super.isSimilar calls this class's getSimilarity, not the base version.
     */
    @Override
    protected boolean isSimilar(int i, int j) {
        return super.isSimilar(i, j);
    }

    @Override
    protected double getSimilarity(int i, int j) {
        // Compares each side's share of total length up to point i - 1 and its turn angle. Shares
        // 0.5 and 0.3 with angles 90 and 60 give 1 - (0.08 + 0.05) = 0.87.
        double dist = leftPolyline.getLength(i - 1) / leftPolyline.getTotalLength();
        double distT = topPolyline.getLength(j - 1) / topPolyline.getTotalLength();

        double angleL = getAngle(leftPolyline, i);
        double angleT = getAngle(topPolyline, j);

        double val = 1 - (0.4 * Math.abs(dist - distT) + 0.6 * (Math.abs(angleL - angleT) / 360));
        return val;
    }

    private double getAngle(Polyline polyline, int i) {
        // Table positions run from 1 to the vector count, which is one less than the point count.
        // From this class, therefore, only i = 1 takes the 0 fallback.
        if (i < 2 || i >= polyline.getIndexes().size()) {
            return 0;
        }
        return GestureUtils.getAngle(polyline.getPoint(i - 2), polyline.getPoint(i), polyline.getPoint(i - 1));
    }
}
