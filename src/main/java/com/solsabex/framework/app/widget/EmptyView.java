package com.solsabex.framework.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown in place of a fragment's content when there is nothing to show: an icon, a title, a
 * description and a button, each only when given.
 */
public class EmptyView extends LinearLayout {

    protected ImageView mIconView;
    protected TextView mTitleView;
    protected TextView mDescView;
    protected TextView mButton;

    public EmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        mIconView = new ImageView(context);
        mTitleView = text(context, 16, Color.DKGRAY);
        mDescView = text(context, 14, Color.GRAY);
        mButton = text(context, 16, Color.WHITE);
        mButton.setBackgroundColor(0xff3a8ee6);
        addView(mIconView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mTitleView);
        addView(mDescView);
        addView(mButton);
    }

    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(20, 10, 20, 10);
        return view;
    }

    public void showEmpty(String title) {
        showEmpty(0, title, null, null, null);
    }

    public void showEmpty(String title, String desc) {
        showEmpty(0, title, desc, null, null);
    }

    public void showEmpty(int iconRes, String title, String desc, String buttonText, OnClickListener listener) {
        if (iconRes != 0) {
            mIconView.setImageResource(iconRes);
        }
        mIconView.setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
        show(mTitleView, title);
        show(mDescView, desc);
        show(mButton, buttonText);
        mButton.setOnClickListener(listener);
        if (TextUtils.isEmpty(buttonText) && listener != null) {
            // No button: the whole view takes the tap (MyHouseFragment's empty house opens the honor house so).
            setOnClickListener(listener);
        }
        setVisibility(View.VISIBLE);
        // The empty page ends the loading: the fragment's loading view beside it stops covering it.
        ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof LoadingView) {
                parent.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The page could not be shown: the same icon, texts and button as an empty page.
     */
    public void showError(int iconRes, String title, String desc, String buttonText, OnClickListener listener) {
        showEmpty(iconRes, title, desc, buttonText, listener);
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setTopMargin(int px) {
        if (getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) getLayoutParams()).topMargin = px;
            requestLayout();
        }
    }
}
