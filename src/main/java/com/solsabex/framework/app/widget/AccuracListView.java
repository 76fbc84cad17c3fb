package com.solsabex.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ListView that is as tall as all its rows, for use inside a scrolling parent: the app's
 * full-height list under the framework's name.
 */
public class AccuracListView extends com.cyvorio.rc.commons.widgets.AccuracListView {

    public AccuracListView(Context context) {
        super(context);
    }

    public AccuracListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
