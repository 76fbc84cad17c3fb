package com.cyvorio.rc.widgets.pinned;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.student.R;

/**
 * An PinnedHeaderListView is entitled to maintain the general functions of a IndexedListView while allowing a Pinned
 * Section Header.
 * 
 */
public class PinnedHeaderListView extends ListView implements IIndexBarFilter {

	/**
	 * The Pinned Header View
	 */
	View pinnedHeader;

	/**
	 * The index bar View
	 */
	View indexBar;

	/**
	 * The preview View shown beside the index bar.
	 * 
	 */
	View previewView;

	/**
	 * The width, height of the pinned Header View.
	 */
	int pinnedHeaderWidth, pinnedHeaderHeight;

	/**
	 * The width, height of the index bar.
	 */
	int indexBarWidth, indexBarHeight;
	int indexBarMargin;

	/**
	 * The width, height of the section preview
	 */
	int previewWidth, previewHeight;

	/**
	 * the y value of the index bar.
	 */
	float indexY;

	/**
	 * the Pinned Header should be only visible on the top anchored area first.
	 */
	boolean headerVisible = false;
	/**
	 * Preview may be visible when user is operate on the IndexBarView.
	 */
	boolean previewVisible = false;
	/**
	 * the IndexBarView will be visible in default.
	 */
	boolean indexBarVisible = true;

	IPinnedHeader headerAdapter;

	Context context;

	public PinnedHeaderListView(Context context) {
		super(context);
		this.context = context;
		LinearLayout linerLayout = new LinearLayout(this.context);
		linerLayout.getBaseline();
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The adapter must be a PinnedHeaderAdapter or the cast throws. The header logic relies on
		// headerAdapter being set before a header is laid out.
		this.headerAdapter = (PinnedHeaderAdapter) adapter;
		super.setAdapter(adapter);
	}

	/**
	 * Set the Pinned Header View.
	 */
	public void setPinnedHeaderView(View view) {
		this.pinnedHeader = view;

		// Disable vertical fading when the pinned header is present
		if (this.pinnedHeader != null) {
			setFadingEdgeLength(0);
		}
	}

	public void setIndexBarView(View view) {
		this.indexBarMargin = (int) context.getResources().getDimension(R.dimen.index_bar_view_margin);
		this.indexBar = view;
	}

	public void setPreviewView(View view) {
		this.previewView = view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The header, index bar and preview are measured, laid out and drawn by this list itself,
		// after its own pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeader != null) {
			measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
			pinnedHeaderWidth = pinnedHeader.getMeasuredWidth();
			pinnedHeaderHeight = pinnedHeader.getMeasuredHeight();
		}
		if (indexBar != null && indexBarVisible) {
			measureChild(indexBar, widthMeasureSpec, heightMeasureSpec);
			indexBarWidth = indexBar.getMeasuredWidth();
			indexBarHeight = indexBar.getMeasuredHeight();
		}
		// The preview is measured only while visible, so its size comes from the last measure
		// during which it was shown.
		if (previewView != null && previewVisible) {
			measureChild(previewView, widthMeasureSpec, heightMeasureSpec);
			previewWidth = previewView.getMeasuredWidth();
			previewHeight = previewView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedHeader != null) {
			// The header is reset to the top on each layout, then updatePinnedHeader may shift it
			// upward.
			pinnedHeader.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
			updatePinnedHeader(getFirstVisiblePosition());
		}
		if (indexBar != null && indexBarVisible) {
			// IndexBarView layout mListView right indent.
			indexBar.layout(getMeasuredWidth() - indexBarMargin - indexBarWidth, indexBarMargin,
					getMeasuredWidth() - indexBarMargin, getMeasuredHeight() - indexBarMargin);
		}
		if (previewView != null && previewVisible) {
			// The preview is centred vertically on indexY, with its right edge against the bar. It
			// only becomes visible after the bar consumes a touch, so indexBar is set here.
			previewView.layout(indexBar.getLeft() - previewWidth, (int) indexY - previewHeight / 2,
					indexBar.getLeft(), (int) (indexY - previewHeight / 2) + previewHeight);
		}
	}

	/**
	 * Only flips the flag. It takes effect at the next measure, layout or draw, and a null
	 * argument throws on unboxing.
	 */
	public void setIndexBarVisibility(Boolean visible) {
		if (visible) {
			indexBarVisible = true;
		} else {
			indexBarVisible = false;
		}
	}

	private void setPreviewTextVisibility(Boolean visible) {
		if (visible) {
			previewVisible = true;
		} else {
			previewVisible = false;
		}
	}

	public void updatePinnedHeader(int firstVisibleItem) {
		if (pinnedHeader == null)
			return;

		int state = headerAdapter.getHeaderState(firstVisibleItem);
		switch (state) {
		case 0: // gone
			headerVisible = false;
			break;

		case 1: // visible
			if (pinnedHeader.getTop() != 0)
				pinnedHeader.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);

			// let the listview's adapter set the data of the header
			headerAdapter.configureHeader(pinnedHeader, firstVisibleItem);
			headerVisible = true;
			break;

		case 2: // pushed up
			// get top view, which is the header view of next section
			View topView = getChildAt(0);
			// from the bottom of the next section, calculate the top
			// point of pinned header
			int bottom = topView.getBottom();
			int headerHeight = pinnedHeader.getHeight();
			// topView is the first visible row, the last of its section in this state. For
			// example, a bottom of 30px with a 48px header gives top -18, sliding the header up as
			// that row leaves.
			int top = bottom < headerHeight ? (bottom - headerHeight) : 0; // negative while the header is pushed up

			// let the listview's adapter set the data of the header
			if (pinnedHeader.getTop() != top)
				pinnedHeader.layout(0, top, pinnedHeaderWidth, pinnedHeaderHeight + top);
			headerAdapter.configureHeader(pinnedHeader, firstVisibleItem);
			headerVisible = true;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// draw the pinned header, index bar and preview above the list items
		if (pinnedHeader != null && headerVisible) {
			// Drawn after the list items so these views appear on top, at the positions set in
			// onLayout and updatePinnedHeader.
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
		if (indexBar != null && indexBarVisible) {
			drawChild(canvas, indexBar, getDrawingTime());
		}
		if (previewView != null && previewVisible) {
			drawChild(canvas, previewView, getDrawingTime());
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (indexBar != null) {
			// Every list touch goes to the bar first. While the bar consumes it, the list does not
			// scroll and the preview is shown.
			if (((IndexBarView) indexBar).onTouchEvent(event)) {
				// The preview goes when the finger lifts off the bar.
				setPreviewTextVisibility(event.getAction() != MotionEvent.ACTION_UP);
				return true;
			} else {
				setPreviewTextVisibility(false);
				return super.onTouchEvent(event);
			}
		} else {
			setPreviewTextVisibility(false);
			return super.onTouchEvent(event);
		}
	}

	@Override
	public void onIndexSelected(float touchY, int position, String text) {
		// indexY is read by onLayout; setSelection jumps to the section start and lays the list
		// out again, which repositions the preview.
		indexY = touchY;
		if (previewView instanceof TextView)
			((TextView) previewView).setText(text);
		setSelection(position);
	}
}
