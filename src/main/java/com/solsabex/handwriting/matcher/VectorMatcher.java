/*
 * Pairs the segments of two strokes by index and sums Vector.difference over the pairs with only
 * the first stroke turned. The similarity is 1 minus half of the smallest sum found.
 */
package com.solsabex.handwriting.matcher;

import com.solsabex.handwriting.Polyline;
import com.solsabex.handwriting.Vector;

import java.util.List;

/**
 * Compares two strokes reduced to the same number of segments, segment by segment, at the best
 * turn of one against the other (golden-section search between -45 and 45 degrees).
 */
public class VectorMatcher implements Matcher {

    /** The golden ratio's inverse, (sqrt(5) - 1) / 2. */
    public static final float Phi = (float) (0.5 * (Math.sqrt(5) - 1));

    @Override
    public float getSimilar(Polyline poly1, Polyline poly2) {
        List<Vector> list1 = poly1.getVectors();
        List<Vector> list2 = poly2.getVectors();
        if (list1.isEmpty() || list1.size() != list2.size()) {
            return 0;
        }
        float a = -45;
        float b = 45;
        // The first probes sit at about -10.6 and 10.6 degrees. Each step keeps the side with the
        // smaller sum and reuses one probe, so only one new sum is computed per step.
        float x1 = Phi * a + (1 - Phi) * b;
        float x2 = (1 - Phi) * a + Phi * b;
        double f1 = distance(list1, list2, x1);
        double f2 = distance(list1, list2, x2);
        // The 90-degree interval shrinks by a factor of Phi each step, so eight steps bring it to
        // 2 degrees or less.
        while (Math.abs(b - a) > 2) {
            if (f1 < f2) {
                b = x2;
                x2 = x1;
                f2 = f1;
                x1 = Phi * a + (1 - Phi) * b;
                f1 = distance(list1, list2, x1);
            } else {
                a = x1;
                x1 = x2;
                f1 = f2;
                x2 = (1 - Phi) * a + Phi * b;
                f2 = distance(list1, list2, x2);
            }
        }
        // A summed difference of 0.4 gives 0.8; a sum above 2 gives a negative score.
        return (float) (1 - Math.min(f1, f2) / 2);
    }

    private double distance(List<Vector> list1, List<Vector> list2, float angle) {
        double d = 0;
        for (int i = 0; i < list1.size(); i++) {
            d += list1.get(i).difference(list2.get(i), angle, 0);
        }
        return d;
    }
}
