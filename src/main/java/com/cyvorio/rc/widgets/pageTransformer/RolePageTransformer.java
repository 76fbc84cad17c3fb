/*
 * Hands each page's transform to the page itself. Every page given to this ViewPager must
 * implement OnTransformListener, or the cast throws ClassCastException.
 */
package com.cyvorio.rc.widgets.pageTransformer;

import android.view.View;

import com.cyvorio.rc.widgets.SuperViewPager.ViewPager;

public class RolePageTransformer implements ViewPager.PageTransformer {

    private float minScale = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        dispatchTransform(page,position);
    }

    public void dispatchTransform(View page, float position) {
        ((OnTransformListener) page).onTransform(page, position);
    }

    public interface OnTransformListener {

        public void onTransform(View page, float position);

    }

}
