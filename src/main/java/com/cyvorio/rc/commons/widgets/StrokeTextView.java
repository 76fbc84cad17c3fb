package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text with a glow round its letters; a selected one glows in the accent colour.
 */
public class StrokeTextView extends TextView {

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateOutline();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateOutline();
    }

    private void updateOutline() {
        setShadowLayer(3 * getResources().getDisplayMetrics().density, 0, 0, isSelected() ? 0xff5ebaff : Color.WHITE);
    }
}
