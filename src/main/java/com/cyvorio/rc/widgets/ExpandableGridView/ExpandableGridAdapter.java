/*
 * Abstract expandable-list adapter whose groups hold items shown as grids. Subclasses supply each
 * group's item count and item views, and the inner GridAdapter exposes one group's items as a
 * BaseAdapter. Every view that GridAdapter returns gets a click listener that reports the view,
 * group and item position to the shared itemClickListener.
 */
package com.cyvorio.rc.widgets.ExpandableGridView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

public abstract class ExpandableGridAdapter extends BaseExpandableListAdapter {

	/**
	 * May be null, in which case item clicks are ignored.
	 */
	OnGridItemClickListener itemClickListener;
	int horizontalSpacing;
	int columnCount;

	public abstract int getItemCount(int groupPosition);

	public abstract View getItemView(int groupPosition, int position,
			View convertView, ViewGroup parent);

	/**
	 * Serves the items of one group: getCount reads through owner, while getView and clicks go
	 * through gridAdapter, so both references must be set before the adapter is used.
	 */
	private class GridAdapter extends BaseAdapter {
		private int groupPosition;
		private ExpandableGridAdapter owner;

		@Override
		public int getCount() {
			return owner.getItemCount(groupPosition);
		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are provided; every position gives null and 0.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = gridAdapter.getItemView(groupPosition, position,
					convertView, parent);
			// A new listener is attached on every call, so a recycled convertView reports its
			// current position rather than the one it was first built for.
			v.setOnClickListener(new OnClickListenerImpl(position));
			return v;
		}

		class OnClickListenerImpl implements View.OnClickListener {
			private int position;

			OnClickListenerImpl(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				if (gridAdapter.itemClickListener != null) {
					gridAdapter.itemClickListener.onItemClick(v, groupPosition,
							position);
				}
			}
		}

		ExpandableGridAdapter gridAdapter;
	}
}
