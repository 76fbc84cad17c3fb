package com.cyvorio.rc.widgets.pinned;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvorio.rc.student.R;

import java.util.List;

/**
 * An IndexBarView will draw sections text on screen as a complementary of PinnedHeaderListView.
 *
 */
public abstract class IndexBarView extends View {

	/**
	 * The margin value to indent the sections text out of the edge of index bar.
	 */
	float margin;

	/**
	 * A list of Integer object that records the start position for each section.
	 */
	public List<Integer> sections;

	/**
	 * An Notifier to notify its clients that the selected item has been changed.
	 */
	IIndexBarFilter filter;
	List items;
	Paint paint;

	Context context;

	/**
	 * A flag to indicate that user is touching over the IndexBarView.
	 */
	boolean touching = false;

	/**
	 * The current selected position.
	 */
	int selectedIndex = -1; // for touching

	/**
	 * The y value of the pointer that last touched.
	 */
	float touchY;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * 		The context which view running on
	 */
	public IndexBarView(Context context) {
		super(context);
		this.context = context;
	}

	public IndexBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Prepare data for IndexBarView.
	 * 
	 * @param items
	 *            a List of objects.
	 * @param sections
	 *            a List of Integers for the sections in the 'items'.
	 */
	public void setData(PinnedHeaderListView pinnedHeaderListView, List items, List<Integer> sections) {
		this.items = items;
		this.sections = sections;

		// the list view is notified when a section is selected.
		this.filter = (IIndexBarFilter) pinnedHeaderListView;
		// get the default margin, which is used to indent the sections text.
		margin = context.getResources().getDimension(R.dimen.index_bar_view_margin);
		// prepare paint tool
		paint = new Paint();
		paint.setColor(context.getResources().getColor(com.cyvorio.chmodule.R.color.black));
		paint.setAntiAlias(true);
		paint.setTextSize(context.getResources().getDimension(R.dimen.index_bar_view_text_size));
	}

	/**
	 * For Subclass to implement their own logic of resolving section name.
	 * 
	 * @param section
	 *            the list position where the section starts
	 * @return a string of section name
	 */
	public abstract String getSectionName(int section);

	@Override
	protected void onDraw(Canvas canvas) {
		// paint is created in setData, so setData must run before drawing. Null sections, or only
		// one section, draw nothing.
		if(sections != null && sections.size() > 1) {
			// Height minus both margins is split evenly into slots. For example, 500px tall with a
			// 20px margin and 4 sections gives 115px slots, and each name is centred vertically in
			// its slot.
			float sectionHeight = (getMeasuredHeight() - 2 * margin) / sections.size();
			float paddingTop = (sectionHeight - (paint.descent() - paint.ascent())) / 2;
			for (int i = 0; i < sections.size(); i++) {
				float paddingLeft = (getMeasuredWidth() - paint.measureText(getSectionName(sections.get(i)))) / 2;
				canvas.drawText(getSectionName(sections.get(i)), paddingLeft,
						margin + (sectionHeight * i) + paddingTop + paint.descent(), paint);
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * Determine the x-y point is inside the IndexBarView.
	 * 
	 * @param x
	 *            the x value of the point
	 * @param y
	 *            the y value of the point
	 * @return true if the point lies within the index bar
	 */
	boolean isInside(float x, float y) {
		// Tested in the parent's coordinates, because the list forwards its own events. There is
		// no right bound, so any x past the bar's left edge counts.
		return x >= this.getLeft() && y >= this.getTop() && y <= this.getTop() + this.getMeasuredHeight();
	}

	/**
	 * Change the current selected position, and notify the change to the clients.
	 * 
	 * @param y
	 * 		The y value
	 */

	void selectAt(float y) {
		touchY = y;
		// Same slot arithmetic as onDraw. The int cast truncates toward zero, so a touch in the
		// top margin still picks slot 0, while the bottom margin yields sections.size() and
		// notifies nothing.
		selectedIndex = (int) ((touchY - this.getTop() - margin)
				/ ((this.getMeasuredHeight() - 2 * margin) / sections.size()));
		if (selectedIndex >= 0 && selectedIndex < sections.size()) {
			final int listPosition = sections.get(selectedIndex);
			// The section's list start position is what gets reported, and its name is resolved
			// from that position rather than from the slot index.
			filter.onIndexSelected(touchY, listPosition, getSectionName(listPosition));
		}
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// check whether or not the touching is valid.
			if (isInside(event.getX(), event.getY())) {
				// switch on the touching flag
				touching = true;
				// notify selection change.
				selectAt(event.getY());
				return true;
			} else {
				// Returning false leaves the gesture to the list. touching stays false, so later
				// moves are ignored until the next down inside the bar.
				selectedIndex = -1;
				return false;
			}

		case MotionEvent.ACTION_MOVE:
			if (touching) {
				// check whether or not the touching is valid.
				if (isInside(event.getX(), event.getY())) {
					// notify selection change.
					selectAt(event.getY());
					return true;
				} else {
					// Moving off the bar clears the selection but keeps touching set, so sliding
					// back onto it resumes selecting.
					selectedIndex = -1;
					return false;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (touching) {
				// switch off the touching flag.
				touching = false;
				selectedIndex = -1;
				// The bar keeps its gesture to the end, or the list takes the lift for a tap on
				// the row under the finger.
				return true;
			}
			break;

		default:
			break;

		}

		return false;
	}
}
