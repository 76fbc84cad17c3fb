package com.cyvorio.rc.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the commons' image with rounded corners.
 */
public class RoundImageView extends com.cyvorio.rc.commons.widgets.RoundImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
