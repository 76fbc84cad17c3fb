/*
 * Builds a card from a full-size background image with a 2 x 5 grid of cells over it, split by 3
 * dp bars, where each cell is a frame with a centred icon. setStatus restyles one cell by its
 * QuestionStatus and records the status in a SparseArray, which isAllCorrect scans. Tapping an
 * icon records its index as the selection. onMeasure can size the card and its margins from ratios
 * of the screen width or height. When the enabled attribute is false, only the background image is
 * added and the status methods do nothing.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.student.R;

public class CardLayout extends FrameLayout {

	/**
	 * -1 means no cell has been tapped yet; selectItem replaces it with the tapped index.
	 */
	private int selectedIndex = -1;

	/**
	 * These are compared against the integer read into ratioMode.
	 */
	private static int ratioModeWidth = 1;
	private static int ratioModeHeight = 2;
	
	/**
	 * -1 marks an unset value; onMeasure applies ratio sizing only when widthRatio and heightRatio
	 * are both at least 1.
	 */
	private float refWidth = -1;
	private float refHeight = -1;
	private float widthRatio = -1;
	private float heightRatio = -1;

	/**
	 * A margin ratio left at -1 leaves that margin untouched.
	 */
	private float leftMarginRatio = -1;
	private float topMarginRatio = -1;
	private float rightMarginRatio = -1;
	private float bottomMarginRatio = -1;

	/**
	 * Set at the end of onMeasure. For example, with a width of 500 and a dividerWidth of 6, the
	 * cell width is (500 - 24) / 5 = 95.
	 */
	private int cellWidth;
	private int cellHeight;

	private static final int dividerWidth = UIUtils.dip2px(3.0F);
	private boolean enabled = true;
	private int ratioMode = ratioModeWidth;
	/**
	 * Holds the status of each cell, keyed by its index from 0 to 9.
	 */
	private SparseArray<QuestionStatus> statuses;

	private LinearLayout rowsLayout;
	/**
	 * All three arrays are indexed by row * 5 + column.
	 */
	private View[] cells;
	private View[] cellFrames;
	private ImageView[] cellIcons;
	private ImageView backgroundImage;

	public CardLayout(Context context) {
		super(context);
		initAttributes(null);
	}

	public CardLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);

	}

	public CardLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs){
		// The arrays must exist before the loop below, because createCell and setStatus write into
		// them.
		statuses = new SparseArray<QuestionStatus>();
		cells = new View[10];
		cellFrames = new View[10];
		cellIcons = new ImageView[10];
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		backgroundImage = new ImageView(getContext());
		backgroundImage.setPadding(2, 2, 2, 2);
		backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
		if (attrs != null) {
			// The values are read by their position inside R.styleable.RatioLayout.
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RatioLayout);
			enabled = ta.getBoolean(0, true);
			refWidth = ta.getFloat(1, -1);
			refHeight = ta.getFloat(2, -1);
			widthRatio = ta.getFloat(3, -1);
			heightRatio = ta.getFloat(4, -1);
			leftMarginRatio = ta.getFloat(5, -1);
			topMarginRatio = ta.getFloat(6, -1);
			rightMarginRatio = ta.getFloat(7, -1);
			bottomMarginRatio = ta
					.getFloat(8, -1);
			ratioMode = ta.getInteger(9,
					ratioModeWidth);
			ta.recycle();
		}
		// The background is added first, so FrameLayout draws it beneath the grid.
		addView(backgroundImage, layoutParams);
		if (!enabled) {
			// On this path rowsLayout and the cell arrays stay empty, which is why setStatus and
			// isAllCorrect check enabled first.
			return;
		}
		rowsLayout = new LinearLayout(getContext());
		rowsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(rowsLayout, layoutParams);
		for (int i = 0; i < 2; i++) {
			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			// Both rows have weight 1, so they split the height left over after the 3 dp bar added
			// between them.
			rowLayoutParams.weight = 1.0f;
			rowsLayout.addView(rowLayout, rowLayoutParams);
			if (i == 0) {
				View horizSep = new View(getContext());
				horizSep.setBackgroundColor(0xffb8783c);
				LinearLayout.LayoutParams sepLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(3.0F));
				rowsLayout.addView(horizSep, sepLayoutParams);
			}
			for (int j = 0; j < 5; j++) {
				// For example, row 1, column 2 gives index 7.
				int currentIndex = i * 5 + j;
				View cell = createCell(currentIndex);
				// This works before cells[currentIndex] is set, because setStatus only uses
				// cellFrames and cellIcons, which createCell has already filled. It also puts all
				// ten indices into statuses.
				setStatus(currentIndex, QuestionStatus.COVER);
				// A bar goes before every cell except the first, so each row has four, matching
				// the 4 * dividerWidth that onMeasure subtracts.
				if (j != 0) {
					View vertSep = new View(getContext());
					vertSep.setBackgroundColor(0xffb8783c);
					rowLayout.addView(vertSep, new LinearLayout.LayoutParams(
							UIUtils.dip2px(3.0F),
							LinearLayout.LayoutParams.MATCH_PARENT));
				}
				cells[currentIndex] = cell;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.weight = 1.0f;
				rowLayout.addView(cell, lp);
			}
		}
	}

	private View createCell(final int which) {
		FrameLayout frameLayout = new FrameLayout(getContext());
		ImageView imageView = new ImageView(getContext());
		cellFrames[which] = frameLayout;
		cellIcons[which] = imageView;
		// The tag carries the index that clickListener reads back.
		imageView.setTag(which);
		imageView.setOnClickListener(clickListener);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER;
		frameLayout.addView(imageView, flp);
		return frameLayout;
	}

	/**
	 * 设置背景图片
	 *
	 * @param backgroundUrl
	 *            背景图片Url
	 */
	public void setBackGroundImageUrl(String backgroundUrl) {
		// The image goes through ImageFetcher into backgroundImage via RoundedBitmapDisplayer,
		// with bg_living_course_item_default as the resource argument.
		ImageFetcher.getInstance().loadImage(
				backgroundUrl,
				new RoundedBitmapDisplayer(backgroundImage, UIUtils
						.dip2px(10.0F)), R.drawable.bg_living_course_item_default);
	}

	/**
	 * 设置题目结果(答对/答错)
	 *
	 * @param which
	 *            第几题
	 * @param result
	 *            当前设置结果。ture-答对/false-答错
	 */
	public void setCellResult(int which, boolean result) {
		// true maps to DISS and false maps to ERROR.
		if (result) {
			setStatus(which, QuestionStatus.DISS);
		} else {
			setStatus(which, QuestionStatus.ERROR);
		}
	}

	/**
	 * 设置当前状态
	 * @param which 第几道题，取值范围是[0,9]
	 * @param questionStatus 当前题目状态
     */
	public void setStatus(int which, QuestionStatus questionStatus) {
		if (!enabled) {
			return;
		}
		// The status is stored before the views are touched, so an index outside 0 to 9 is
		// recorded and then throws ArrayIndexOutOfBoundsException on the arrays.
		statuses.put(which, questionStatus);
		if (questionStatus == QuestionStatus.ERROR) {
			// Indices 0, 4, 5 and 9 are the top-left, top-right, bottom-left and bottom-right
			// cells of the 2 x 5 grid, so they get corner-specific backgrounds.
			if (which == 0)
				cellFrames[which]
						.setBackgroundResource(R.drawable.bg_lock_rect_lt);
			else if (which == 4)
				cellFrames[which]
						.setBackgroundResource(R.drawable.bg_lock_rect_rt);
			else if (which == 5)
				cellFrames[which]
						.setBackgroundResource(R.drawable.bg_lock_rect_lb);
			else if (which == 9)
				cellFrames[which]
						.setBackgroundResource(R.drawable.bg_lock_rect_rb);
			else
				cellFrames[which]
						.setBackgroundResource(R.color.card_lock_item);
			cellIcons[which]
					.setBackgroundResource(R.drawable.icon_living_error);
			// ERROR and COVER share the lock backgrounds; only ERROR shows the icon.
			cellIcons[which].setVisibility(View.VISIBLE);
		}else if (questionStatus == QuestionStatus.COVER) {
			if (which == 0)
				cellFrames[which]
						.setBackgroundResource(R.drawable.bg_lock_rect_lt);
			else if (which == 4)
				cellFrames[which]
						.setBackgroundResource(R.drawable.bg_lock_rect_rt);
			else if (which == 5)
				cellFrames[which]
						.setBackgroundResource(R.drawable.bg_lock_rect_lb);
			else if (which == 9)
				cellFrames[which]
						.setBackgroundResource(R.drawable.bg_lock_rect_rb);
			else
				cellFrames[which]
						.setBackgroundResource(R.color.card_lock_item);
			// INVISIBLE hides the icon but keeps its place in the layout.
			cellIcons[which].setVisibility(View.INVISIBLE);
		}else if (questionStatus == QuestionStatus.DISS) {
			if (which == 0)
				cellFrames[which]
						.setBackgroundResource(R.drawable.bg_unlock_rect_lt);
			else if (which == 4)
				cellFrames[which]
						.setBackgroundResource(R.drawable.bg_unlock_rect_rt);
			else if (which == 5)
				cellFrames[which]
						.setBackgroundResource(R.drawable.bg_unlock_rect_lb);
			else if (which == 9)
				cellFrames[which]
						.setBackgroundResource(R.drawable.bg_unlock_rect_rb);
			else
				cellFrames[which]
						.setBackgroundResource(R.color.card_unlock_item);
			cellIcons[which].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 是否全部正确
	 */
	public boolean isAllCorrect() {
		if (!enabled) {
			return false;
		}
		// Because construction sets every cell to COVER, this returns true only once all ten cells
		// are DISS.
		int size = statuses.size();
		for (int i = 0; i < size; i++) {
			if (statuses.valueAt(i) != QuestionStatus.DISS) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default sizes are set first so that getMeasuredWidth and getMeasuredHeight have
		// values before any ratio is applied.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		if (widthRatio >= 1.0f && heightRatio >= 1.0f) {
			float rat = 0.0f;
			int measuredWidth = getMeasuredWidth();
			int measuredHeight = getMeasuredHeight();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// For example, a 1080 px wide screen with refWidth 750 gives rat 1.44, so a widthRatio
			// of 700 yields 1008 px. With any other mode, rat stays 0 and both sizes become 0.
			if (ratioMode == ratioModeWidth) {
				rat = dm.widthPixels / refWidth;
			} else if (ratioMode == ratioModeHeight) {
				rat = dm.heightPixels / refHeight;
			}

			int height = (int) (heightRatio * rat);
			int width = (int) (widthRatio * rat);

			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);

			MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
			if (marginLayoutParams != null) {
				if (topMarginRatio != -1.0f) {
					marginLayoutParams.topMargin = (int) (rat * topMarginRatio);
				}
				if (bottomMarginRatio != -1.0f) {
					marginLayoutParams.bottomMargin = (int) (rat * bottomMarginRatio);
				}
				if (leftMarginRatio != -1.0f) {
					marginLayoutParams.leftMargin = (int) (rat * leftMarginRatio);
				}
				if (rightMarginRatio != -1.0f) {
					marginLayoutParams.rightMargin = (int) (rat * rightMarginRatio);
				}
				// setLayoutParams asks for a new layout so the changed margins take effect.
				setLayoutParams(marginLayoutParams);
			}
		}
		// super.onMeasure receives the EXACTLY specs built above when ratio sizing applies, and
		// otherwise the original specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.cellWidth = (getMeasuredWidth() - 4 * dividerWidth) / 5;
		// One divider separates the two rows, so it is subtracted once from the height.
		this.cellHeight = (getMeasuredHeight() - dividerWidth) / 2;
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag was set to a boxed int in createCell, so this unboxing relies on that.
			int pos = (Integer) v.getTag();
			selectItem(pos);
		}
	};

	private void selectItem(final int which) {
		// Indices split by five columns, for example 7 → column 2, row 1. With selectedIndex at
		// -1, Java gives -1 % 5 = -1 and -1 / 5 = 0.
		final int prevCol = selectedIndex % 5;
		final int prevRow = selectedIndex / 5;
		final int prevWidth = cellWidth;
		final int prevHeight = cellHeight;
		final int curCol = which % 5;
		final int curRow = which / 5;
		final int currWidth = cellWidth;
		final int currHeight = cellHeight;
		selectedIndex = which;
	}

	/**
	 * Cells start as COVER, and setCellResult maps a right answer to DISS and a wrong one to
	 * ERROR.
	 */
	public enum QuestionStatus {
		COVER, DISS, ERROR;
	}
}
