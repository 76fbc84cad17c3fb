/*
 * A vertical scroll view of single text rows that can smoothly bring a chosen row into view. Rows
 * come either from an adapter, which supplies views, or from a list of strings that become centred
 * one-line TextViews, all inside one vertical LinearLayout. setSelectIndex measures the chosen row
 * against this view's on-screen bounds and starts a Scroller. computeScroll then steps scrollY
 * each frame until the scroller finishes.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.solsabex.framework.clientlog.LogUtil;

import java.util.List;

public class PeotyLRCView extends ScrollView {
    private LinearLayout container;

    /**
     * Holds the views created by the most recent setAdapter or setLRCList call.
     */
    private View[] itemViews;

    /**
     * Drives the animated scroll and is advanced frame by frame in computeScroll.
     */
    private Scroller scroller;

    public PeotyLRCView(Context context) {
        super(context);
        initView();
    }

    public PeotyLRCView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PeotyLRCView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        scroller = new Scroller(getContext());
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // ScrollView accepts a single direct child, and it extends FrameLayout, hence FrameLayout
        // params; wrap_content height lets the container grow past the viewport so it can scroll.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(container, params);
    }

    /**
     * A null adapter leaves the current rows untouched. Otherwise the rows are replaced by
     * adapter.getView for each index from 0 to getCount() - 1.
     */
    public void setAdapter(LRCAdapter adapter) {
        if (adapter != null) {
            container.removeAllViews();
            int len = adapter.getCount();
            itemViews = new View[len];
            for (int index = 0; index < len; index++) {
                itemViews[index] = adapter.getView(index, container);
                container.addView(itemViews[index]);
            }
        }
    }

    /**
     * contents must be non-null. Each string becomes a centred one-line TextView with 20 dp of top
     * padding, converted through dpToPx.
     */
    public void setLRCList(List<String> contents) {
        int len = contents.size();
        itemViews = new View[len];
        for (int index = 0; index < len; index++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            TextView textView = new TextView(getContext());
            textView.setPadding(0, dpToPx(20), 0, 0);
            textView.setText(contents.get(index));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xff4f6171);
            textView.setLines(1);
            itemViews[index] = textView;
            // setTextSize(float) uses sp units, so the text scales with the user's font setting.
            textView.setTextSize(20);
            container.addView(textView, param);
        }
    }

    /**
     * index must name an existing child of container, because the found view is dereferenced once
     * it is judged not fully visible. A row that is already fully visible causes no scroll.
     */
    public void setSelectIndex(int index) {
        LogUtil.log("setSelectIndex " + index);
        View view = container.getChildAt(index);
        if (!isViewVisible(view)) {
            int[] viewPos = new int[2];
            int[] parentPos = new int[2];
            view.getLocationOnScreen(viewPos);
            getLocationOnScreen(parentPos);

            int viewTop = viewPos[1];
            int parentTop = parentPos[1];
            int scrollHeight = 0;
            int parentHeight = getHeight();

            // A row above the viewport gives a positive gap, and the negated dy scrolls up until
            // its top meets the view's top. A row below gives a negative value, so the scroll
            // moves down until its bottom meets the view's bottom. For example, with parent top
            // 100, height 400, row top 520 and row height 40: 100 + 400 - 520 - 40 = -60, so dy is
            // +60.
            if (viewTop < parentTop) {
                scrollHeight = parentTop - viewTop;
            } else {
                scrollHeight = parentTop + parentHeight - viewTop - view.getHeight();
            }
            int startY = getScrollY();
            // The Scroller's default duration applies; postInvalidate leads to a redraw, which
            // calls computeScroll.
            scroller.startScroll(0, startY, 0, -scrollHeight);
            postInvalidate();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the scroller is running, each frame applies its current Y and requests another
        // draw, which calls computeScroll again.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Visible means fully inside in screen coordinates: the row's top is at or below this view's
     * top and its bottom is at or above this view's bottom. A null view counts as not visible.
     */
    private boolean isViewVisible(View view) {
        if (view != null) {
            int[] viewPos = new int[2];
            int[] parentPos = new int[2];
            view.getLocationOnScreen(viewPos);
            getLocationOnScreen(parentPos);

            int viewTop = viewPos[1];
            int parentTop = parentPos[1];
            int parentHeight = getHeight();
            if (viewTop >= parentTop && viewTop + view.getHeight() <= parentTop + parentHeight) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int dpToPx(float dp) {
        Display display = ((WindowManager) getContext().getSystemService
                (Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Adding 0.5 before truncating rounds to the nearest pixel; 20 dp at density 2.75 gives 55
        // + 0.5 = 55.5, which becomes 55.
        return (int) (dp * metrics.density + 0.5f);
    }

    public int getScreenHeight() {
        Display display = ((WindowManager) getContext().getSystemService
                (Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float scale = metrics.density;
        // Returns the default display's height in pixels.
        return metrics.heightPixels;
    }
}
