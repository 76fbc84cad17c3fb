package com.cyvorio.rc.commons.widgets;

import android.widget.ImageView;

/**
 * Shows a loaded image with rounded corners and a line of the given colour and width around it.
 */
public class RoundedStrokeDisplayer extends RoundedBitmapDisplayer {

    public RoundedStrokeDisplayer(ImageView imageView, int cornerRadius, int strokeColor, int strokeWidth) {
        super(imageView, cornerRadius, strokeColor, strokeWidth);
    }
}
