/*
 * A plain TextView kept as its own type for spelling question text; both constructors only pass
 * their arguments on.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a spelling question.
 */
public class SpellTextView extends TextView {

    public SpellTextView(Context context) {
        super(context);
    }

    public SpellTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
