package com.cyvorio.enmodule.widgets.scrollpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A ScrollPickerView of texts; the selected one is shown in full colour, the others faded.
 */
public class StringScrollPicker extends ScrollPickerView {

    public StringScrollPicker(Context context) {
        super(context);
    }

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<? extends CharSequence> data) {
        removeAllViews();
        for (CharSequence text : data) {
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            addItemView(view);
            view.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public void setSelectedPosition(int position) {
        super.setSelectedPosition(position);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == getSelectedPosition() ? 1f : 0.5f);
        }
    }
}
