package com.solsabex.framework.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.bean.MenuItem;

import java.util.List;

/**
 * A fragment's title bar: a back button on the left, the title in the middle and the menu items
 * on the right; the listener hears the back button and the menu.
 */
public class TitleBar extends RelativeLayout {

    public interface TitleBarListener {
        void onBackPressed(View view);

        void onMenuItemClick(MenuItem item);
    }

    protected TextView mBackBtn;
    protected TextView mTitleText;
    protected LinearLayout mMenuLayout;
    private TitleBarListener listener;
    private boolean pageBar;
    private boolean asked;
    private boolean hidden;

    public TitleBar(Context context) {
        super(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        setBackgroundColor(Color.WHITE);

        mBackBtn = new TextView(context);
        mBackBtn.setText("<");
        mBackBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mBackBtn.setTextColor(Color.DKGRAY);
        mBackBtn.setGravity(Gravity.CENTER);
        LayoutParams back = new LayoutParams(height, height);
        back.addRule(ALIGN_PARENT_LEFT);
        back.addRule(CENTER_VERTICAL);
        addView(mBackBtn, back);

        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleText.setTextColor(Color.BLACK);
        mTitleText.setSingleLine(true);
        LayoutParams title = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title.addRule(CENTER_IN_PARENT);
        addView(mTitleText, title);

        mMenuLayout = new LinearLayout(context);
        LayoutParams menu = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menu.addRule(ALIGN_PARENT_RIGHT);
        addView(mMenuLayout, menu);

        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackPressed(v);
                }
            }
        });
    }

    /**
     * As tall as the bar unless the parent sets its height: centred and full-height children would
     * otherwise stretch it over all the room the parent offers, and the content under it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Makes this a page's bar (BaseUIFragment's): it shows once the page asks for it, by giving it
     * a title, a back button or a menu, and never while the page hides it (its titleStyle 1).
     */
    public void setHidden(boolean hidden) {
        pageBar = true;
        this.hidden = hidden;
        setVisibility(asked && !hidden ? VISIBLE : GONE);
    }

    /**
     * The page gave the bar something to show: a page's bar shows, unless the page hides it.
     */
    protected void ask() {
        if (!asked) {
            asked = true;
            if (pageBar) {
                setHidden(hidden);
            }
        }
    }

    public void setTitleBarListener(TitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the items on the right, each as its text over its icon if it has one, in the place of the items
     * set before; the menu views that a subclass put there stay.
     */
    public void setMenuItems(List<MenuItem> items) {
        for (int i = mMenuLayout.getChildCount() - 1; i >= 0; i--) {
            if (mMenuLayout.getChildAt(i).getTag() instanceof MenuItem) {
                mMenuLayout.removeViewAt(i);
            }
        }
        if (items == null || items.isEmpty()) {
            return;
        }
        ask();
        for (final MenuItem item : items) {
            TextView view = new TextView(getContext());
            view.setTag(item);
            view.setGravity(Gravity.CENTER);
            view.setPadding(20, 0, 20, 0);
            view.setTextColor(Color.DKGRAY);
            view.setText(item.text);
            if (item.iconRes != 0) {
                // the icon is the item's ground, its word over it
                view.setBackgroundResource(item.iconRes);
                view.setTextColor(Color.BLACK);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemClick(item);
                    }
                }
            });
            mMenuLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setTitle(String title) {
        ask();
        mTitleText.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        if (visible) {
            ask();
        }
        mTitleText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackBtnVisible(boolean visible) {
        if (visible) {
            ask();
        }
        mBackBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
