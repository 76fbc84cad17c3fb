/*
 * Scores two polylines in three steps: align them, resample both to matched point counts, then
 * measure their vector distance at the best relative rotation. The score falls with that distance
 * and falls further with the share of alignment steps that are gaps.
 */
package com.solsabex.handwriting.matcher;

import android.util.Pair;

import com.solsabex.handwriting.Polyline;
import com.solsabex.handwriting.Vector;

import java.util.List;

public class NWMatcher implements Matcher {

    @Override
    public float getSimilar(Polyline poly1, Polyline poly2) {
        NWAligner aligner = new NWPolyAligner(poly1, poly2);
        int alignCount = aligner.getAlignPoints().size();
        int matchCount = aligner.getMatchPoints().size();
        Pair<Polyline, Polyline> alignPair = aligner.align(poly1, poly2);
        Polyline left = alignPair.first;
        Polyline top = alignPair.second;
        double dist1 = getDistanceAtBestAngle(left, top, 45, -45, 2);
        // With a distance of 0.2, 10 path points and 8 matches, the gap term is 2 × 0.2 / 10 =
        // 0.04, giving 1 - 0.24 / 2 = 0.88.
        return (float) (1 - ((dist1 + ((alignCount - matchCount) * dist1 / alignCount)) / 2));
    }

    private double getDistanceAtBestAngle(Polyline poly1, Polyline poly2,
                                                 float angleA, float angleB, float threshhold)
    {
        List<Vector> list1 = poly1.getVectors();
        List<Vector> list2 = poly2.getVectors();

        // Narrows [angleB, angleA] by golden-section steps with VectorMatcher.Phi, reusing one of
        // the two probes on each pass, until the interval is no wider than threshhold. It returns
        // the smaller of the last two distances. Probes in the x1 role go to difference as its
        // first angle and x2 probes as its second, with 0 in the other slot.
        float range = angleA - angleB;
        float x1 = angleA - VectorMatcher.Phi * range;
        float fx1 = getDistanceAtAngle(list1, list2, x1, 0);

        float x2 = angleB + range * VectorMatcher.Phi;
        float fx2 = getDistanceAtAngle(list1, list2, 0, x2);

        float mAngleA = angleA;
        float mAngleB = angleB;
        while (Math.abs(mAngleB - mAngleA) > threshhold)
        {
            if (fx2 < fx1)
            {
                float newX = x1 + (mAngleA - x1) * VectorMatcher.Phi;
                float newFx = getDistanceAtAngle(list1, list2, 0, newX);
                fx1 = fx2;
                fx2 = newFx;
                mAngleB = x1;
                x1 = x2;
                x2 = newX;
            }
            else
            {
                float newX = x2 - (x2 - mAngleB) * VectorMatcher.Phi;
                float newFx = getDistanceAtAngle(list1, list2, newX, 0);
                fx2 = fx1;
                fx1 = newFx;
                mAngleA = x2;
                x2 = x1;
                x1 = newX;
            }
        }
        return Math.min(fx1, fx2);
    }

    private float getDistanceAtAngle(List<Vector> list1, List<Vector> list2,
                                     double angleA, double angleB) {
        double distance = 0;
        // Vectors are paired by position, so list2 needs at least as many vectors as list1.
        for (int i = 0; i < list1.size(); i++) {
            Vector vec1 = list1.get(i);
            Vector vec2 = list2.get(i);
            distance += vec1.difference(vec2, angleA, angleB);
        }
        return (float) distance;
    }
}
