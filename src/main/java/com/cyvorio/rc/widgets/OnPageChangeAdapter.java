package com.cyvorio.rc.widgets;

import android.support.v4.view.ViewPager;

/**
 * No-op listener. Subclasses override only the callbacks they need.
 */
public class OnPageChangeAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
