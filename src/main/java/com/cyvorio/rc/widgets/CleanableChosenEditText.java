package com.cyvorio.rc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An input line with an icon on the left and an arrow on the right that opens a list to choose
 * the text from (e.g. the accounts used before); the owner shows the list when told. It shows no
 * clear button.
 */
public class CleanableChosenEditText extends CleanableEditText {

    /** Told when the arrow is pressed to open the list. */
    public interface HandleWindowListener {
        void onHandleWindow();
    }

    private final ImageView arrow;
    private HandleWindowListener handleWindowListener;
    private boolean expanded;

    public CleanableChosenEditText(Context context) {
        this(context, null);
    }

    public CleanableChosenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    @Override
    protected boolean isClearable() {
        return false;
    }

    public void setIsShowArrow(boolean show) {
        arrow.setVisibility(show ? VISIBLE : GONE);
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
