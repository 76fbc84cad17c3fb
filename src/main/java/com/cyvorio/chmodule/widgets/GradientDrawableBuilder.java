/*
 * Builds a GradientDrawable through chained calls: start creates a fresh drawable, the setters
 * configure it, and build returns that same instance.
 */
package com.cyvorio.chmodule.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class GradientDrawableBuilder {
    private GradientDrawable drawable;
    private Context context;

    /**
     * Must run before the setters, which otherwise act on a null drawable; each call discards any
     * drawable still being built.
     */
    public GradientDrawableBuilder start(Context context) {
        drawable = new GradientDrawable();
        this.context = context;
        return this;
    }

    public GradientDrawableBuilder setColor(int color) {
        drawable.setColor(color);
        return this;
    }

    public GradientDrawableBuilder setCornerRadius(float radius) {
        drawable.setCornerRadius(radius);
        return this;
    }

    public GradientDrawable build() {
        return drawable;
    }
}
