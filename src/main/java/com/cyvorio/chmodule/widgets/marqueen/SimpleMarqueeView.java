package com.cyvorio.chmodule.widgets.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * Shows the lines of a SimpleMF one after another.
 */
public class SimpleMarqueeView extends ViewFlipper {

    private static final int FLIP_INTERVAL = 3000;

    public SimpleMarqueeView(Context context) {
        this(context, null);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
    }

    public void setMarqueeFactory(SimpleMF<?> factory) {
        removeAllViews();
        for (TextView view : factory.getMarqueeViews()) {
            addView(view);
        }
    }
}
