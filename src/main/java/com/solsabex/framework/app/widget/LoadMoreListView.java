package com.solsabex.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cyvorio.rc.student.R;

/**
 * The list of a ListFragment: the app's list that shows a loading footer and reports when its
 * last row comes into sight.
 */
public class LoadMoreListView extends com.cyvorio.rc.widgets.LoadMoreListView {

    private View footer;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addFooterView(View view) {
        footer = view;
        super.addFooterView(view);
    }

    /**
     * The image that the loading footer turns.
     */
    public void setLoadMoreImage(int drawableRes) {
        ((ImageView) footer.findViewById(R.id.progressbarFootId)).setImageResource(drawableRes);
    }

    public void setLoadMoreImageAnim(int animRes) {
        footer.findViewById(R.id.progressbarFootId).startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
    }
}
