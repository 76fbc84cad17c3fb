/*
 * Arranges children in a grid with rowCount cells per row, each cell an equal share of the content
 * width, and sizes its own height to fit the rows. When the parent does not fix the height,
 * onMeasure counts the rows to set it. onLayout then places child i in column i % rowCount and row
 * i / rowCount, centring a fixed itemWidth inside each cell when the cell is wider.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 流布局
 */

public class FlowLayout extends LinearLayout {

    /**
     * Cells per row. The setter does not request a new layout, so a changed value takes effect on
     * the next measure and layout pass.
     */
    private int rowCount = 5;
    /**
     * Pixel sizes converted from dp values; each row occupies itemHeight plus verticalSpacing.
     */
    private int itemWidth = ExplosionField.Utils.dpToPx(45);
    private int itemHeight = ExplosionField.Utils.dpToPx(64);
    private int verticalSpacing = ExplosionField.Utils.dpToPx(15);

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        float width = 1.0f * (getWidth() - getPaddingLeft() - getPaddingRight()) / rowCount;
        // Half the spare width in a cell. For example, a 375px content width with rowCount 5 gives
        // 75px cells, and a 45px itemWidth then gets a 15px inset.
        int margin = (int) ((width - itemWidth) / 2.0f);
        int heightSpace = itemHeight + verticalSpacing;
        int offset = 0;
        for (int i = 0; i < count; i++) {
            if (i % rowCount == 0) {
                offset = getPaddingLeft();
            }
            View view = getChildAt(i);
            // Example: with rowCount 5, child 7 sits in row 1, so its top is paddingTop plus one
            // heightSpace.
            int top = getPaddingTop() + i / rowCount * heightSpace;
            if (margin > 0) {
                int left = offset + margin;
                view.layout(left, top, (int) (left + width), top + heightSpace);
            } else {
                view.layout(offset, top, (int) (offset + width), top + heightSpace);
            }
            // offset is an int, so each step drops the fraction: a 74.6px cell gives lefts 0, 74,
            // 148 past the left padding.
            offset += width;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        int spaceHeight = itemHeight + verticalSpacing;
        int measureHeight = 0;
        // The first child adds one row height, and another is added each time a child completes a
        // row and more children follow. With rowCount 5, six children make two rows and five make
        // one.
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            if (i == 0) {
                measureHeight = spaceHeight;
            } else {
                if ((i + 1) % rowCount == 0 && i < count - 1) {
                    measureHeight += spaceHeight;
                }
            }
        }

        // childWidth carries the summed row height; top and bottom padding are added only when the
        // parent does not fix the height.
        int childWidth = measureHeight;
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = getMeasuredWidth();
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            childWidth += getPaddingTop() + getPaddingBottom();
            heightSize = childWidth;
        }
        setMeasuredDimension(widthSize, heightSize);
    }
}
