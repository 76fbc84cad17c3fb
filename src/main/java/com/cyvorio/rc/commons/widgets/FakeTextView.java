/*
 * Draws its text with synthetic bold: each constructor takes the view's TextPaint and sets the
 * fake-bold flag on it, so glyphs are thickened at draw time instead of using a bold typeface.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 创建一个假bold的textview
 */

public class FakeTextView extends TextView {

    public FakeTextView(Context context) {
        super(context);
        applyFakeBold();
    }

    public FakeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyFakeBold();
    }

    public FakeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFakeBold();
    }

    private void applyFakeBold(){
        TextPaint textPaint = getPaint();
        // Runs after the superclass constructor, so it applies on top of whatever typeface the
        // attributes chose.
        textPaint.setFakeBoldText(true);
    }
}
