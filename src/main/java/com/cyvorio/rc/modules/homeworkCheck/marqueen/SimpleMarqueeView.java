/*
 * A ViewFlipper whose constructor sets a three-second flip interval and the platform fade
 * animations. setMarqueeFactory replaces all of its children with the factory's views. As with any
 * ViewFlipper, flipping starts only through startFlipping or autoStart.
 */
package com.cyvorio.rc.modules.homeworkCheck.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Turns through the lines that its factory makes, one every three seconds, fading each in.
 */
public class SimpleMarqueeView extends ViewFlipper {

    public SimpleMarqueeView(Context context) {
        this(context, null);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void setMarqueeFactory(SimpleMF<?> factory) {
        // Existing pages are cleared, so a new factory's lines replace the old ones instead of
        // being appended to them.
        removeAllViews();
        for (View view : factory.getMarqueeViews()) {
            addView(view);
        }
    }
}
