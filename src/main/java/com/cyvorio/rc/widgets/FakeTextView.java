/*
 * AppCompatTextView subclass that adds no behavior; its three constructors pass their arguments
 * straight to the parent, so it can be created from code or from XML layouts.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FakeTextView extends AppCompatTextView {

    public FakeTextView(Context context) {
        super(context);
    }

    public FakeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FakeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
