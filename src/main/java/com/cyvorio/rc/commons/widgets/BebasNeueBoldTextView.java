/*
 * Gives each instance a bold sans-serif face built from the platform's default typefaces.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view for numbers in the bold number face.
 */
public class BebasNeueBoldTextView extends TextView {

    public BebasNeueBoldTextView(Context context) {
        this(context, null);
    }

    public BebasNeueBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end here, so views made from XML or from code get the same face.
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }
}
