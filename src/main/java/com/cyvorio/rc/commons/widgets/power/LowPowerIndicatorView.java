package com.cyvorio.rc.commons.widgets.power;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The power bar when little power is left: drawn in the warning colour.
 */
public class LowPowerIndicatorView extends PowerIndicatorView {

    public LowPowerIndicatorView(Context context) {
        super(context);
    }

    public LowPowerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initBitmaps() {
        super.initBitmaps();
        barPaint.setColor(0xffff6666);
    }
}
