package com.solsabex.handwriting.matcher;

import com.solsabex.handwriting.Polyline;

public interface Matcher {

    /** How alike two reduced strokes are; 1 for the same. */
    float getSimilar(Polyline poly1, Polyline poly2);
}
