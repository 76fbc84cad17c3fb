/*
 * Builds a white, vertically centred column with a spinner above a message. It takes clicks
 * itself, so touches do not reach the views it covers. showLoading sets the message and makes the
 * view visible.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a fragment's content while its data loads: a spinner and a message.
 */
public class LoadingView extends LinearLayout {

    protected TextView mMessageView;

    public LoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.DKGRAY);
        addView(mMessageView);
    }

    public void showLoading() {
        showLoading("正在加载...");
    }

    public void showLoading(String message) {
        mMessageView.setText(message);
        setVisibility(View.VISIBLE);
    }

    /**
     * This only works when the parent gave margin layout params; otherwise nothing changes.
     * requestLayout makes the new margin take effect.
     */
    public void setTopMargin(int px) {
        if (getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) getLayoutParams()).topMargin = px;
            requestLayout();
        }
    }
}
