/*
 * Shows several pages of a horizontal pager side by side. It shrinks the inner pager to one page's
 * share of this frame's width, centres it and turns off child clipping, so neighbouring pages draw
 * outside its bounds. When the frame width changes, onLayout works out the new page width from
 * visibleCount and the page margin, then posts a jump to the fixed or middle item. Touches go
 * straight to the inner pager. On a finger-up that was not a drag, the page under the finger is
 * found on screen and either reported to the item listener or made current. Set the visible count
 * before the adapter, because the offscreen limit is taken from it at that point.
 */
package com.cyvorio.rc.widgets.SuperViewPager;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 多页展示的ViewPager控件
 */
public class SuperViewPager<T extends View> extends FrameLayout {

	private ViewPager viewPager;
	private OnItemClickListener onItemClickListener;

	public SuperViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SuperViewPager(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 多页ViewPager
	 */
	private void initView() {
		// Both this frame and the pager must not clip, or the side pages drawn beyond the narrow
		// pager would be cut off.
		setClipChildren(false);
		viewPager = new ViewPager(getContext());
		viewPager.setClipChildren(false);
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Provisional limit; setAdapter replaces it with visibleCount + 2.
		viewPager.setOffscreenPageLimit(5);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addView(viewPager, params);
	}
	
	public void setAdapter(PagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		// Keeps two more pages than are visible alive so the side pages are laid out; with the
		// default of 3 this is 5. The count is read only here, so a later setVisibleCount does not
		// change it.
		viewPager.setOffscreenPageLimit(visibleCount + 2);
	}

	private int visibleCount = 3;
	/**
	 * 多页ViewPager显示的页面数量
	 */
	public void setVisibleCount(int visibleCount) {
		this.visibleCount = visibleCount;
	}

	public void setPageTransformer(ViewPager.PageTransformer transformer) {
		viewPager.setPageTransformer(false, transformer);
	}
	
	public void setPageMargin(int pageMargin) {
		viewPager.setPageMargin(pageMargin);
	}
	
	public void setOnPageChangeListener(ViewPager.SimpleOnPageChangeListener onPageChangeListener) {
		viewPager.setOnPageChangeListener(onPageChangeListener);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			// The request is passed up to each ancestor, so scrolling parents do not take over the
			// horizontal swipe.
			requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			requestDisallowInterceptTouchEvent(true);
		}
		// A finger-up with no drag counts as a tap, and the tap check runs before the pager sees
		// the up event.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (!viewPager.isDragging()) {
				View child = findChildAt(ev);
				if (child != null) {
					// This is the child's adapter position, taken from where the pager laid it out.
					int index = positionOf(child);
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(child, index);
					} else if (viewPager.getCurrentItem() != index) {
						setCurrentItem(index);
					}
				}
			}
		}
		// The event goes to the pager directly rather than through the frame's own dispatch, and
		// the pager's result is returned.
		return viewPager.dispatchTouchEvent(ev);
	}

	private int positionOf(View child) {
		// Pages are laid out one step apart, where a step is the pager's inner width plus the page
		// margin. For example, with width 340, no padding and margin 30, a child at left 740 gives
		// 740 / 370 = 2.
		int clientWidth = viewPager.getWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
		int step = clientWidth + viewPager.getPageMargin();
		if (step <= 0) {
			// Before the first layout the width is zero, so the current item is the only answer
			// available.
			return viewPager.getCurrentItem();
		}
		return Math.round((float) (child.getLeft() - viewPager.getPaddingLeft()) / step);
	}

	/**
	 * 查找ViewPager位于指定坐标的itemview
	 */
	private View findChildAt(MotionEvent ev) {
		int childCount = viewPager.getChildCount();
		int location[] = new int[2];
		// Raw coordinates are screen coordinates, the same space getLocationOnScreen fills in for
		// each child, so the test does not depend on how deeply this frame is nested.
		float x = ev.getRawX();
		float y = ev.getRawY();
		for (int i = 0; i < childCount; i++) {
			View child = viewPager.getChildAt(i);
			child.getLocationOnScreen(location);
			int left = location[0];
			int top = location[1];
			int right = location[0] + child.getWidth();
			int bottom = location[1] + child.getHeight();
			// The bounds are strict, so a tap exactly on an edge or in the margin between pages
			// matches no child. The first child in child order that contains the point wins.
			if (x > left && x < right && y > top && y < bottom) {
				return child;
			}
		}
		return null;
	}

	private int pageWidth;
	int[] location = new int[2];
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The frame width minus the gaps between visible pages, split evenly; for width 1080,
		// margin 30 and 3 visible pages this gives (1080 - 60) / 3 = 340.
		pageWidth = (getWidth() - viewPager.getPageMargin() * (visibleCount - 1)) / visibleCount;
		FrameLayout.LayoutParams layoutParams = (LayoutParams) viewPager.getLayoutParams();
		// Only a change of width triggers the relayout and reselection, so later layouts at the
		// same size leave the current page alone.
		if (layoutParams.width != pageWidth) {
			layoutParams.width = pageWidth;
			// A positive offset becomes a left margin; zero or a negative value is set as the
			// right margin as given.
			if(offsetX > 0) {
				layoutParams.leftMargin = offsetX;
			} else {
				layoutParams.rightMargin = offsetX;
			}
			viewPager.requestLayout();
			// Posted so the item is set after the pager has been laid out at its new width; with
			// no adapter, nothing is selected.
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					if(viewPager.getAdapter() != null) {
						if(fixedSelection >= 0 && fixedSelection < viewPager.getAdapter().getCount()) {
							viewPager.setCurrentItem(fixedSelection);
						} else {
							// A fixed selection outside 0 to count - 1, including the default -1,
							// falls back to the middle item, e.g. 3 for 7 pages and 0 for a single
							// page.
							viewPager.setCurrentItem(viewPager.getAdapter().getCount()/2);
						}
					}
				}
			});
		}
	}
	private int offsetX = 0;
	public void setOffSetX(int offsetX) {
		this.offsetX = offsetX;
	}

	/**
	 * -1 means no fixed selection.
	 */
	private int fixedSelection = -1;
	/**
	 * 设置布局完成后固定选中的位置
	 * @param position 选中的position
	 */
	public void setFixedSelection(int position) {
		fixedSelection = position;
	}

	/**
	 * 多页ViewPager的item点击事件
	 */
	public interface OnItemClickListener<T extends View> {
		void onItemClick(T v, int position);
	}
	
	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	public void setCurrentItem(int position) {
		viewPager.setCurrentItem(position);
	}
}
