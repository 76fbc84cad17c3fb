package com.solsabex.handwriting.reducer;

import com.solsabex.handwriting.Gesture;
import com.solsabex.handwriting.Polyline;

public interface Reducer {

    /** A few points of the stroke that keep its shape. */
    Polyline reduce(Gesture gesture);
}
