package com.cyvorio.rc.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An input line with an icon on the left and an arrow on the right that opens a list to choose
 * the text from (e.g. the accounts used before); the owner shows the list when told.
 */
public class CleanableChosenEditText extends LinearLayout {

    /** Told when the arrow is pressed to open the list. */
    public interface HandleWindowListener {
        void onHandleWindow();
    }

    private final ImageView leftIcon;
    private final EditText editText;
    private final ImageView arrow;
    private HandleWindowListener handleWindowListener;
    private boolean expanded;

    public CleanableChosenEditText(Context context) {
        this(context, null);
    }

    public CleanableChosenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftIcon = new ImageView(context);
        leftIcon.setVisibility(GONE);
        addView(leftIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setBackgroundColor(0);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        arrow = new ImageView(context);
        arrow.setImageResource(android.R.drawable.arrow_down_float);
        arrow.setVisibility(GONE);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                arrow.setRotation(expanded ? 180 : 0);
                if (expanded && handleWindowListener != null) {
                    handleWindowListener.onHandleWindow();
                }
            }
        });
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.length());
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setMaxLength(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
        leftIcon.setVisibility(VISIBLE);
    }

    public void setIsShowArrow(boolean show) {
        arrow.setVisibility(show ? VISIBLE : GONE);
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setHandleWindowListener(HandleWindowListener listener) {
        handleWindowListener = listener;
    }

    /** Turns the arrow back when the list closes. */
    public void collapse() {
        expanded = false;
        arrow.setRotation(0);
    }
}
