/*
 * Draws the base power bar and sets its text colour before each update, so a progress above the
 * maximum shows its text in a separate colour that callers can change.
 */
package com.cyvorio.rc.commons.widgets.power;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A flat power bar; past the maximum its text takes another colour.
 */
public class HorizontalPowerIndicatiorView extends PowerIndicatorView {

    private int overProgressTextColor = 0xffff6666;

    public HorizontalPowerIndicatiorView(Context context) {
        super(context);
    }

    public HorizontalPowerIndicatiorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress, int max) {
        // The base text colour is set back whenever progress is at or under the maximum, so the
        // over colour does not stay: 12 of 10 gets the over colour, 10 of 10 the normal one.
        textPaint.setColor(progress > max ? overProgressTextColor : 0xff4f6171);
        setPower(progress, max);
    }

    public void setOverProgressTextColor(int color) {
        overProgressTextColor = color;
    }
}
