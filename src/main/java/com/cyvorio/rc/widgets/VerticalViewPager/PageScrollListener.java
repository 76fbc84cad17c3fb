/*
 * Relays one scroll view's scroll and state events to the adapter's changeListener, adding the
 * page index. changeListener is read on each event, so it can be set after the pages exist.
 */
package com.cyvorio.rc.widgets.VerticalViewPager;

class PageScrollListener implements InnerScrollView.ScrollChangedListener {

	InnerScrollViewPagerAdapter adapter;

	InnerScrollView scrollView;

	int position;

	@Override
	public void onScrolled(boolean touchInside, int x, int y, int oldX, int oldY) {
		if (adapter.changeListener != null) {
			adapter.changeListener.onChildScrolled(scrollView, position, touchInside, x, y, oldX, oldY);
		}
	}

	@Override
	public void onScrollStateChanged(InnerScrollView view, int state) {
		if (adapter.changeListener != null) {
			adapter.changeListener.onChildStateChanged(view, position, state);
		}
	}
}
