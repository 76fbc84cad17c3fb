/*
 * A custom view that keeps a list of choices and a selected index and draws at most three cells:
 * the selection in the middle and one neighbour on each side. Touches go through a
 * GestureDetector. A tap picks by the cell it lands in, and a horizontal fling moves one step.
 * Both go through select, which ignores out-of-range or unchanged positions and only then notifies
 * the listener. setData and setSelectedPosition change the state without notifying. Subclasses
 * supply drawItem.
 */
package com.cyvorio.rc.modules.homeworkCheck.scrollpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of choices with the selected one in the middle. A tap on a neighbour or a sideways swipe
 * selects the next choice that way and tells the listener; subclasses draw each choice.
 */
public abstract class ScrollPickerView<T> extends View {

    /** Choices shown at once: the selected one and one on each side. */
    private static final int VISIBLE_COUNT = 3;

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }

    private List<T> data = new ArrayList<T>();
    private int selectedPosition;
    private OnSelectedListener onSelectedListener;
    private final GestureDetector gestureDetector;

    public ScrollPickerView(Context context) {
        this(context, null);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true, so the view keeps
                // receiving the gesture and taps and flings can fire.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The cell index minus one gives the offset. With a width of 300, each cell is 100
                // wide. A tap at x=250 is cell 2, offset +1, and selects the next choice. A tap at
                // x=50 gives -1. A tap at x=150 gives 0, which select ignores.
                int offset = (int) Math.floor(e.getX() / getItemWidth()) - VISIBLE_COUNT / 2;
                select(selectedPosition + offset);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // Only when horizontal speed exceeds vertical speed. A leftward fling
                    // (negative velocityX) selects the next choice, and a rightward fling selects
                    // the previous one.
                    select(selectedPosition + (velocityX < 0 ? 1 : -1));
                    return true;
                }
                // Vertical flings are not consumed here.
                return false;
            }
        });
    }

    public void setData(List<T> data) {
        // Null becomes an empty list. The given list itself is stored, so later changes to it
        // appear on the next draw.
        this.data = data == null ? new ArrayList<T>() : data;
        // Keeps the old index while it is in range and clamps it otherwise. For example, index 4
        // with a new list of 3 becomes 2. With an empty list, size-1 is -1, and max turns that
        // into 0.
        selectedPosition = Math.max(0, Math.min(selectedPosition, this.data.size() - 1));
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public void setSelectedPosition(int position) {
        // Out-of-range positions are dropped silently, and the listener is not called.
        if (position >= 0 && position < data.size()) {
            selectedPosition = position;
            invalidate();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
    }

    private void select(int position) {
        if (position < 0 || position >= data.size() || position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        invalidate();
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(this, position);
        }
    }

    protected float getItemWidth() {
        return getWidth() / (float) VISIBLE_COUNT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees the event first; super handles it only when the detector returns
        // false.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemWidth = getItemWidth();
        for (int i = 0; i < data.size(); i++) {
            int relative = i - selectedPosition;
            // VISIBLE_COUNT / 2 is 1 in integer division, so only relative offsets -1, 0 and +1
            // are drawn.
            if (Math.abs(relative) > VISIBLE_COUNT / 2) {
                continue;
            }
            // Relative -1 draws at left 0, relative 0 at itemWidth, and relative +1 at 2 ×
            // itemWidth. When the first choice is selected, the left cell stays empty.
            float left = (relative + VISIBLE_COUNT / 2) * itemWidth;
            drawItem(canvas, data.get(i), i == selectedPosition, left, itemWidth, getHeight());
        }
    }

    /** Draws one choice in the cell that starts at left and is width wide. */
    protected abstract void drawItem(Canvas canvas, T item, boolean selected, float left, float width, float height);
}
