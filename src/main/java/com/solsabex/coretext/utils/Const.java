package com.solsabex.coretext.utils;

import android.content.res.Resources;

/**
 * Screen scale of the text engine.
 */
public class Const {

    /** Pixels per dp. */
    public static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /** One dp in whole pixels (at least 1). */
    public static final int DP_1 = Math.max(1, Math.round(DENSITY));
}
