package com.cyvorio.rc.widgets.SuperViewPager;

/**
 * The adapter of SuperViewPager's pager: the support library's PagerAdapter.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
