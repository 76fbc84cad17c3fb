package com.cyvorio.rc.widgets.pinned;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PinnedHeaderAdapter can display pinned header view that will stick on screen all the time by fixing it on the top
 * of the ListView .
 * 
 */
public abstract class PinnedHeaderAdapter extends BaseAdapter implements AbsListView.OnScrollListener, IPinnedHeader {
	/**
	 * A ViewHolder sub class required by this adaptor.
	 *
	 */
	public static class ViewHolder {}

	/**
	 * A List of sections that responding to each position.
	 */
	List<Integer> sectionPositions;

	Context context;

	/**
	 * Constructor.
	 * 
	 * @param items
	 *            the list of data to be displayed in ListView.
	 * @param sections
	 *            the list of sections, which will be displayed on Pinned Header View when user scrolling.
	 */
	public PinnedHeaderAdapter(Context context, List items, List<Integer> sections) {
		// items and sections are held by reference. updateData later clears and refills these same
		// list objects.
		super();
		this.context = context;
		this.items = items;
		this.sectionPositions = sections;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * New contents are copied into the existing lists, so anyone sharing those lists sees the
	 * change. Null arguments make it throw.
	 */
	public void updateData(List<?> items, List<Integer> sections){
		if(this.items == null){
			this.items = new ArrayList<>();
		}
		if(sectionPositions == null){
			sectionPositions = new ArrayList<>();
		}
		List<?> newItems = new ArrayList<>(items);
		List<Integer> newSections = new ArrayList<>(sections);
		this.items.clear();
		this.sectionPositions.clear();
		this.items.addAll(newItems);
		this.sectionPositions.addAll(newSections);
		notifyDataSetChanged();
	}

	/**
	 * A list of data to be displayed in ListView.
	 */
	List items = null;
	/**
	 * A LayoutInflater to inflate layout file into View Object
	 */
	LayoutInflater inflater = null;
	/**
	 * The start position of a section which is being displayed in Pinned Header View
	 */
	int sectionStart = 0;
	/**
	 * The start position of the section after the one displayed in Pinned Header View
	 */
	int sectionEnd = 0;

	// ------------------ Common Methods -------------------------

	/**
	 * @return false, not all items are enabled.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * A section position can not be enabled
	 */
	@Override
	public boolean isEnabled(int position) {
		// Section header rows are not clickable. contains is a linear scan on every call.
		return !(sectionPositions.contains(position));
	}

	/**
	 * @return the data object of an item.
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * @return the id of an item.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @return total number of items, if the adaptor has no data object, return 0.
	 */
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * @return 0 represents a normal item, 1 represents a section item.
	 */
	@Override
	public int getItemViewType(int position) {
		return sectionPositions.contains(position) ? 1 : 0;
	}

	/**
	 * @return MUST BE 2.
	 */
	@Override
	public int getViewTypeCount() {
		// Type 0 is a normal row and type 1 a section row. Recycling per type is what lets
		// convertView's tag be cast to the matching holder below.
		return 2; // MUST BE 2
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		View view = null;
		ViewHolder holder;

		if (convertView == null) {
			switch (type) {
			case 0:
				// normal item view
				view = newItemView();
				holder = createItemHolder(view);
				break;
			case 1:
				// section header view
				view = newHeaderView();
				holder = createHeaderHolder(view);
				break;
			default:
				holder = null;
				break;
			}
			view.setTag(holder);
		} else {
			view = convertView;
			// The holder was attached when the view was first inflated for this same type.
			holder = (ViewHolder) view.getTag();
		}

		switch (type) {
		case 0:
			// normal item
			bindItemView(position, holder);
			// onPostBind runs only for normal rows, never for section rows.
			onPostBind(position, holder, parent);
			break;
		case 1:
			// section header view
			bindHeaderView(position, holder);
			break;
		}

		return view;
	}

	/**
	 * For Subclass to bind data to a normal item view.
	 * 
	 * @param position
	 *            the position of the item.
	 * @param holder
	 *            the ViewHolder of the item.
	 */
	public abstract void bindItemView(int position, ViewHolder holder);

	/**
	 * For Subclass to post action to item view, override if necessary.
	 *
	 * @param position
	 *          The position of the item.
	 *
	 * @param holder
	 * 			The ViewHolder of the item.
	 *
	 * @param parent
	 * 			The view group
	 */
	public void onPostBind(int position, ViewHolder holder, View parent){}

	/**
	 * For Subclass to create a ViewHolder for normal item view.
	 * 
	 * @param view
	 *            the item view that this ViewHolder attach.
	 * @return the ViewHolder.
	 */
	public abstract ViewHolder createItemHolder(View view);

	/**
	 * For Subclass to inflate a normal item view.
	 * 
	 * @return the view.
	 */
	public abstract View newItemView();

	/**
	 * For Subclass to bind data to a section item view.
	 * 
	 * @param position
	 *            the position of the item.
	 * @param holder
	 *            the ViewHolder of the item.
	 */
	public abstract void bindHeaderView(int position, ViewHolder holder);

	/**
	 * For Subclass to create a ViewHolder for section item view.
	 * 
	 * @param view
	 *            the item view that this ViewHolder attach.
	 * @return the ViewHolder.
	 */
	public abstract ViewHolder createHeaderHolder(View view);

	/**
	 * For Subclass to inflate a section item view.
	 * 
	 * @return the view.
	 */
	public abstract View newHeaderView();

	/**
	 * @return the start position of the section that contains the given position.
	 */
	public abstract int getSectionOf(int position);

	/**
	 * @return the start position of a next section. If the param is belong to tail section, then it returns it self.
	 */
	public int getNextSectionPosition(int position) {
		// Expects a section start. Any other position gives index 0 here and so returns the first
		// section's start; with no sections at all, the else branch throws.
		int indexOfNext = sectionPositions.indexOf(position) + 1;
		if (indexOfNext < sectionPositions.size())
			return sectionPositions.get(indexOfNext);
		else
			return sectionPositions.get(sectionPositions.indexOf(position));
	}

	// ------------------ implement IPinnedHeader -------------------------

	/**
	 * Determine the state of the Pinned Header View, such as invisible, visible, pushing-up.
	 * 
	 * @param listViewPosition
	 *            the first visible position of the list view
	 * @return the Pinned Header View state: 0 when gone, 1 when visible, 2 when pushed up
	 */
	@Override
	public int getHeaderState(int listViewPosition) {
		// the header is pushed up when the last item of its section is the first visible one
		if (this.getCount() == 0 || listViewPosition < 0)
			return 0;
		// The header hides while a section row itself is the first visible row.
		if (sectionPositions.indexOf(listViewPosition) != -1) // list view position is a section
			return 0;
		else {
			// sectionStart and sectionEnd are fields, so every call overwrites them.
			sectionStart = this.getSectionOf(listViewPosition); // retrieve section start position
			sectionEnd = this.getNextSectionPosition(sectionStart); // retrieve section end position
			if (sectionEnd != -1) {
				// With sections at 0 and 5, first visible row 4 gives 2. For the tail section,
				// sectionEnd equals its own start, so the result stays 1.
				if (listViewPosition == sectionEnd-1)
					return 2;
				else
					return 1;
			} else
				return 1;
		}
	}

	// --------------------- implement OnScrollListener --------------------------
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView has its header driven; other lists are ignored.
		if (view instanceof PinnedHeaderListView)
			((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
	}
}
