package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvorio.rc.commons.widgets.tag.TagGroupView;

/**
 * The words of a dictation group, shown as tags.
 */
public class DictationGroupView extends TagGroupView {

    public DictationGroupView(Context context) {
        super(context);
    }

    public DictationGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
