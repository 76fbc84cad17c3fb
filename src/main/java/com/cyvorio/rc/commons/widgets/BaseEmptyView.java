package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.EmptyView;

/**
 * The app's empty view: the framework's, knowing the fragment it stands in, with a link line under
 * it and a hint that an empty page given no title shows as its title.
 */
public class BaseEmptyView extends EmptyView {

    private BaseUIFragment<?> baseUIFragment;
    private final TextView linkView;
    private String emptyHint;

    public BaseEmptyView(Context context) {
        super(context);
        linkView = new TextView(context);
        linkView.setVisibility(GONE);
        addView(linkView);
    }

    public void setBaseUIFragment(BaseUIFragment<?> fragment) {
        baseUIFragment = fragment;
    }

    public BaseUIFragment<?> getBaseUIFragment() {
        return baseUIFragment;
    }

    /** Shows a link line that runs the listener when touched. */
    public void showLink(CharSequence text, View.OnClickListener listener) {
        linkView.setText(text);
        linkView.setOnClickListener(listener);
        linkView.setVisibility(VISIBLE);
    }

    public void setEmptyHint(String hint) {
        emptyHint = hint;
    }

    @Override
    public void showEmpty(int iconRes, String title, String desc, String buttonText, OnClickListener listener) {
        super.showEmpty(iconRes, TextUtils.isEmpty(title) ? emptyHint : title, desc, buttonText, listener);
    }
}
