/*
 * Scales pages about their centers by how far each sits from the current position. It is 1 at
 * position 0 and falls linearly to minScale, 0.75, at ±1. Beyond one page away, a gentler slope of
 * 1 − minScale/4 continues from 0.75.
 */
package com.cyvorio.rc.widgets.pageTransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * @function 缩放viewpager
 */

public class ScalePageTransformer implements ViewPager.PageTransformer{
    private float minScale = 0.75f;

    public ScalePageTransformer() {

    }

    @Override
    public void transformPage(View page, float position) {
        scalePage(page,position);
    }

    public void scalePage(View page,float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        // The pivot is the page center (integer-halved), so the page shrinks toward its middle
        // instead of its top-left corner.
        ViewHelper.setPivotX(page, pageWidth/2);
        ViewHelper.setPivotY(page, pageHeight/2);
        if (position < -1) {
            // Example: at position −1 the factor is 0 × 0.8125 + 0.75 = 0.75, matching the inner
            // branch at the boundary.
            float scaleFactor = (1 + position) * (1 - minScale / 4) + minScale;
            ViewHelper.setScaleX(page, scaleFactor);
            ViewHelper.setScaleY(page, scaleFactor);
        } else if (position <= 1) {
            if (position < 0) {
                // Example: at position −0.5 the factor is 0.5 × 0.25 + 0.75 = 0.875.
                float scaleFactor = (1 + position) * (1 - minScale) + minScale;
                ViewHelper.setScaleX(page, scaleFactor);
                ViewHelper.setScaleY(page, scaleFactor);
            } else { //position is 0 to 1
                float scaleFactor = (1 - position) * (1 - minScale) + minScale;
                ViewHelper.setScaleX(page, scaleFactor);
                ViewHelper.setScaleY(page, scaleFactor);
            }
        } else {
            float scaleFactor = (1 - position) * (1 - minScale / 4) + minScale;
            ViewHelper.setScaleX(page, scaleFactor);
            ViewHelper.setScaleY(page, scaleFactor);
        }
    }
}
