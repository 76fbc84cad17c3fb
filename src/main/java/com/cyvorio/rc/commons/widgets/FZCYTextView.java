/*
 * A TextView subclass whose three constructors each call an empty init, so it draws and behaves
 * like a plain TextView.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FZCYTextView extends TextView {

    public FZCYTextView(Context context) {
        super(context);
        init();
    }

    public FZCYTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FZCYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
    }
}
