/*
 * Adds nothing to PopupWindow: both constructors pass their arguments straight to the matching
 * PopupWindow constructor.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup window of the common code.
 */
public class PopupWindowCompat extends PopupWindow {

    public PopupWindowCompat(Context context) {
        super(context);
    }

    public PopupWindowCompat(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
