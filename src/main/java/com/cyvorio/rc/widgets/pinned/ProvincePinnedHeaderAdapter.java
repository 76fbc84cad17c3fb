/*
 * Adapts a list of CityItem rows, grouped by their firstLetter, for the pinned-header list. Normal
 * rows show the city name, colored by its selected flag. Section rows and the pinned header show
 * the first letter. A section's start is found by looking up the first item equal to a probe
 * carrying that letter. When scrolling settles, it reports to a listener whether the last row is
 * fully on screen.
 */
package com.cyvorio.rc.widgets.pinned;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cyvorio.rc.base.bean.CityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * IndexListView 中的Adapter
 * 
 */

public class ProvincePinnedHeaderAdapter extends SamplePinnedHeaderAdapter {

	/**
	 * This is the same list object passed to the superclass as items, so one position indexes
	 * both.
	 */
	private List<CityItem> cities;

	private OnScrollToEndListener listener;

	public interface OnScrollToEndListener {
		void onScrollEnd(boolean isScrollToEnd);
	}


	public ProvincePinnedHeaderAdapter(Context context, List<CityItem> cities, List<Integer> sections) {
		super(context, cities, sections);
		this.cities = cities;

	}

	@Override
	public void bindItemView(int position, ViewHolder holder) {
		ItemViewHolder vh = (ItemViewHolder) holder;
		vh.nameText.setText(cities.get(position).name);
		// Selected cities get one text color and all others another. Both branches set a color, so
		// a recycled row never keeps a stale one.
		if(cities.get(position).selected){
			vh.nameText.setTextColor(Color.parseColor("#019afa"));
		}else{
			vh.nameText.setTextColor(Color.parseColor("#626262"));
		}
	}

	@Override
	public void bindHeaderView(int position, ViewHolder holder) {
		SectionViewHolder vh = (SectionViewHolder) holder;
		vh.sectionText.setText(cities.get(position).firstLetter);
	}

	@Override
	public int getSectionOf(int position) {
		// Returns the index of the first item equal to a probe carrying only this firstLetter, or
		// -1 if none matches.
		CityItem city = new CityItem();
		city.firstLetter = cities.get(position).firstLetter;
		return cities.indexOf(city);
	}

	@Override
	public void configureHeader(View header, int position) {
		TextView label = (TextView) header;
		// This writes the inherited sectionStart, the same field getHeaderState sets, so both hold
		// the section of the most recent position.
		sectionStart = getSectionOf(position);
		label.setText(cities.get(sectionStart).firstLetter);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Only the idle state triggers the check, so a fling reports once it has settled, not on
		// every frame.
		if (scrollState == SCROLL_STATE_IDLE) {
			notifyScrollEnd(view);
		}
	}

	/**
	 * 当列表停止滑动后，通知监听者是否滑到了列表末尾，并可以在监听者中进行
	 *
	 * @param view 滑动状态改变的View
	 */
	public void notifyScrollEnd(AbsListView view) {

		boolean isScrollEnd = false;
		// Example: with 20 rows and rows 12–19 visible, the bottom child is at index 19 − 12 = 7.
		// It counts as the end only if that child's bottom is within the list's height.
		if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
			View bottomChildView = view.getChildAt(view.getLastVisiblePosition() - view.getFirstVisiblePosition());
			isScrollEnd = (bottomChildView != null && view.getHeight() >= bottomChildView.getBottom()) ? true : false;
		}
		// Without a listener the result is computed but not sent anywhere.
		if (listener != null) {
			listener.onScrollEnd(isScrollEnd);
		}

	}


	public void updateCities(List<CityItem> cities){
		if(this.cities == null){
			this.cities = new ArrayList<>();
		}
		// The argument is copied before clearing, so passing in the very list already held here
		// does not empty it before its contents are read back.
		List<CityItem> newCities = new ArrayList<>(cities);
		this.cities.clear();
		this.cities.addAll(newCities);
	}

}
