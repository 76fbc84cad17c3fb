package com.cyvorio.rc.commons.widgets.newword;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A page of a new word's preview: the word (its second step), shown as on the first.
 */
public class NewWordTwoView extends NewWordOneView {

    public NewWordTwoView(Context context) {
        this(context, null);
    }

    public NewWordTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
