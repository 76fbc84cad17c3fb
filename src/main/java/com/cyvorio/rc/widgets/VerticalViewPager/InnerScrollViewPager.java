/*
 * Vertical pager whose pages are inner scroll views. It takes over a vertical drag for paging only
 * when the current page's scroll view is at the edge in the drag direction and a neighbouring page
 * exists. The edge comes from setScrollViewPosition, which the adapter's listeners and the
 * page-change listener call.
 */
package com.cyvorio.rc.widgets.VerticalViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 可嵌套使用的多页ScrollView控件
 */
public class InnerScrollViewPager extends VerticalViewPager{
	private ViewConfiguration viewConfiguration;
	private Position scrollPosition = Position.POSITION_TOP;
	private float lastTouchY = -1;
	private int touchSlop;

	public InnerScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setPageTransformer(false, new VerticalPageTransformer());
		viewConfiguration = ViewConfiguration.get(getContext());
		touchSlop = viewConfiguration.getScaledPagingTouchSlop();
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// The paging rules rely on edge reports that only InnerScrollViewPagerAdapter wires up, so
		// any other adapter is rejected with a RuntimeException.
		if(!(adapter instanceof InnerScrollViewPagerAdapter)) {
			throw new RuntimeException("InnerScrollViewPager 只能接收InnerScrollViewPagerSdapter！！");
		}
		super.setAdapter(adapter);
	}

	@Override public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Content that fits its view cannot scroll, so normal paging applies.
		if (scrollPosition == Position.POSITION_IDLE) {
			return super.onInterceptTouchEvent(ev);
		}
		int action = ev.getAction();
		// 只有内部ScrollView滑到边界且还有相邻页时才拦截事件进行翻页
		switch(action) {
			case MotionEvent.ACTION_DOWN: {
				lastTouchY = ev.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Direction is taken from the previous move rather than the down point, because
				// lastTouchY is updated on every move; a move with no vertical change is never
				// intercepted.
				if (lastTouchY > ev.getY()) {
					lastTouchY = ev.getY();
					if (scrollPosition != Position.POSITION_BOTTOM ||
							getCurrentItem() == adapter.getCount() - 1) {
						return false;
					} else {
						// The base class still sees this move so that its own drag tracking is
						// current when the gesture is taken.
						super.onInterceptTouchEvent(ev);
						return true;
					}
				} else if (lastTouchY < ev.getY()) {
					lastTouchY = ev.getY();
					if (scrollPosition != Position.POSITION_TOP ||
							getCurrentItem() == 0) {
						return false;
					} else {
						super.onInterceptTouchEvent(ev);
						return true;
					}
				} else {
					return false;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setScrollViewPosition(Position position) {
		this.scrollPosition = position;
	}

	@Override public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
