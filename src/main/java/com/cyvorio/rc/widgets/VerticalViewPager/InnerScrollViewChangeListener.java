/*
 * Receives each page's scroll offsets and scroll-state changes, tagged with the page index the
 * adapter assigned.
 */
package com.cyvorio.rc.widgets.VerticalViewPager;

/**
 * 多页ScrollView中每个ScrollView的滑动监听器，使用
 *
 * @see InnerScrollViewPagerAdapter
 * 进行设置
 */
public interface InnerScrollViewChangeListener {
	void onChildScrolled(InnerScrollView scrollView, int page, boolean touchInside, int x, int y, int oldX, int oldY);
	void onChildStateChanged(InnerScrollView scrollView, int page, int state);
}
