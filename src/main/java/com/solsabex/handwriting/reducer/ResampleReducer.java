/*
 * Builds cumulative lengths along the stroke, then walks one index forward past each of 16 evenly
 * spaced length marks. The kept indexes never decrease, and they repeat where points lie far
 * apart.
 */
package com.solsabex.handwriting.reducer;

import com.solsabex.handwriting.Gesture;
import com.solsabex.handwriting.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps {@link #POINT_COUNT} points of the stroke, spread at equal lengths along it (the first
 * point at or past each mark).
 */
public class ResampleReducer implements Reducer {

    public static final int POINT_COUNT = 16;

    @Override
    public Polyline reduce(Gesture gesture) {
        int size = gesture.getPoints().size();
        double[] lengths = new double[size];
        for (int i = 1; i < size; i++) {
            lengths[i] = lengths[i - 1] + gesture.getPoint(i - 1).distance(gesture.getPoint(i));
        }
        double total = size > 0 ? lengths[size - 1] : 0;
        List<Integer> indexes = new ArrayList<Integer>();
        int index = 0;
        // An empty stroke yields no indexes; a one-point stroke yields index 0 sixteen times.
        for (int k = 0; k < POINT_COUNT && size > 0; k++) {
            // With a total length of 30, mark k is 2k: 0, 2, …, 30.
            double mark = total * k / (POINT_COUNT - 1);
            while (index < size - 1 && lengths[index] < mark) {
                index++;
            }
            indexes.add(index);
        }
        return new Polyline(gesture, indexes);
    }
}
