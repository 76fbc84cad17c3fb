/*
 * When a page is selected, presets the pager's edge for the new page without reading that page's
 * scroll offset.
 */
package com.cyvorio.rc.widgets.VerticalViewPager;

class PageChangeListener implements VerticalViewPager.OnPageChangeListener {

	InnerScrollViewPagerAdapter adapter;

	private int lastPage;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Content that fits its view marks the pager as idle, so normal paging applies.
		if (adapter.scrollViews.get(position).getPosition() == Position.POSITION_IDLE) {
			adapter.pager.setScrollViewPosition(Position.POSITION_IDLE);
			lastPage = position;
			return;
		}

		// Moving forward assumes the new page is at its top and moving back assumes it is at its
		// bottom; selecting the same page again leaves the edge unchanged.
		if (position > lastPage) {
			adapter.pager.setScrollViewPosition(Position.POSITION_TOP);
		} else if (position < lastPage) {
			adapter.pager.setScrollViewPosition(Position.POSITION_BOTTOM);
		}

		lastPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
