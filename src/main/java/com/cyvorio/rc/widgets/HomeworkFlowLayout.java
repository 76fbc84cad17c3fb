package com.cyvorio.rc.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The flowing row of a holiday homework's part labels.
 */
public class HomeworkFlowLayout extends FlowLayout {

    public HomeworkFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
