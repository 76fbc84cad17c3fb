package com.cyvorio.rc.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cyvorio.rc.commons.widgets.BaseEmptyView;

/**
 * The empty view a screen puts in its own layout: an icon, a title, a text and a button.
 */
public class CommonEmptyView extends BaseEmptyView {

    public CommonEmptyView(Context context) {
        super(context);
    }

    /** The same, with the name of what is missing shown above it. */
    public void setEmptyContent(String name, int iconRes, String title, String desc, String buttonText,
                                View.OnClickListener listener) {
        showEmpty(iconRes, title, desc, buttonText, listener);
        setContentDescription(name);
    }

    public void setEmptyBtnDrawable(Drawable drawable) {
        mButton.setBackgroundDrawable(drawable);
    }
}
