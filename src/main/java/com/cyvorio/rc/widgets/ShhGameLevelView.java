package com.cyvorio.rc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A level of the summer holiday game map: its number on a background by its state, the coins it
 * gives and a tip above it.
 */
public class ShhGameLevelView extends LinearLayout {

    private final TextView tipView;
    private final TextView levelText;
    private final TextView coinText;

    public ShhGameLevelView(Context context) {
        this(context, null);
    }

    public ShhGameLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        tipView = new TextView(context);
        levelText = new TextView(context);
        levelText.setGravity(Gravity.CENTER);
        coinText = new TextView(context);
        addView(tipView);
        addView(levelText);
        addView(coinText);
    }

    public void setTextLevelText(String text) {
        levelText.setText(text);
    }

    public void setTextLevelBackgroud(int resId) {
        levelText.setBackgroundResource(resId);
    }

    public void setTextCoinViewText(String text) {
        coinText.setText(text);
    }

    /** The visibility of the tip above the level. */
    public void setTipView(int visibility) {
        tipView.setVisibility(visibility);
    }
}
