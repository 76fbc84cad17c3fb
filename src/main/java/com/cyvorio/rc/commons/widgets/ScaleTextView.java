/*
 * Scales to 95 percent on touch down and back to full size on up or cancel, but only while
 * enabled, so a disabled button does not react. The event always goes on to TextView, so click
 * handling stays as it is.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text button that shrinks a little while pressed.
 */
public class ScaleTextView extends TextView {

    public ScaleTextView(Context context) {
        super(context);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setScaleX(0.95f);
                setScaleY(0.95f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setScaleX(1f);
                setScaleY(1f);
            }
        }
        return super.onTouchEvent(event);
    }
}
