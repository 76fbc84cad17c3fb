/*
 * Supplies a fixed set of scroll views, keyed by page index, to the inner scroll view pager. It
 * wires each one to report its edge to the pager and its scrolling to changeListener.
 */
package com.cyvorio.rc.widgets.VerticalViewPager;

import android.view.View;

import java.util.HashMap;

/**
 * 用于给多页ScrollView控件提供adapter
 */
public class InnerScrollViewPagerAdapter extends PagerAdapter{

	/**
	 * The page count is the map size and pages are fetched by index, so the keys must run from 0
	 * to size - 1.
	 */
	HashMap<Integer, InnerScrollView> scrollViews;
	InnerScrollViewPager pager;
	InnerScrollViewChangeListener changeListener;

	@Override
	public int getCount() {
		return scrollViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// 页面使用一个很大的固定高度
		VerticalViewPager.LayoutParams params = new VerticalViewPager.LayoutParams();
		params.height = 40000;
		((VerticalViewPager) container).addView(scrollViews.get(position), params);
		// Each page reports its edge to the pager and its scrolls to changeListener.
		Listener listener = new Listener();
		listener.adapter = this;
		listener.position = position;
		scrollViews.get(position).setScrollPositionChangeListener(listener);
		PageScrollListener scrollListener = new PageScrollListener();
		scrollListener.adapter = this;
		scrollListener.scrollView = scrollViews.get(position);
		scrollListener.position = position;
		scrollViews.get(position).setScrollChangedListener(scrollListener);
		// The scroll view itself is the page key, which isViewFromObject matches by identity.
		return scrollViews.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((VerticalViewPager) container).removeView(scrollViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private class Listener implements InnerScrollView.ScrollPositionChangeListener {

		InnerScrollViewPagerAdapter adapter;

		private int position;

		@Override public void onPositionChanged(Position position) {
			// Only the current page may set the pager's edge, so layouts or scrolls of
			// neighbouring pages do not change it; pager must be assigned before any page reports.
			if (adapter.pager.getCurrentItem() == this.position) {
				adapter.pager.setScrollViewPosition(position);
			}
		}
	}
}
