package com.cyvorio.enmodule.widgets.scrollpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of items of which one is selected; touching an item selects it and tells the listener.
 */
public class ScrollPickerView extends LinearLayout {

    private OnSelectedListener mListener;
    private int mSelectedPosition = -1;

    public ScrollPickerView(Context context) {
        this(context, null);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    protected void addItemView(View view) {
        final int position = getChildCount();
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
            }
        });
        addView(view);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        mSelectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (mListener != null) {
            mListener.onSelected(this, position);
        }
    }

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView view, int position);
    }
}
