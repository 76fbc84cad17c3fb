package com.solsabex.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvorio.rc.modules.history.HisCircleHintView;

/**
 * A coloured circle with a short text: the history module's hint circle.
 */
public class CircleHintView extends HisCircleHintView {

    public CircleHintView(Context context) {
        super(context);
    }

    public CircleHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
