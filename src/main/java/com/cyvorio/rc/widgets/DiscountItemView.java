/*
 * Builds a vertical list of discount rows from DiscountBean items, inflating one row per bean and
 * filling its title, item name and price text. Each bean's type picks the price text, and types 1
 * and 4 also keep their price view in priceViews. After the first layout pass, a listener gives
 * each kept price view the width of the longest price, if that longest price is a kept one, so
 * those prices line up in one column. Each call clears and rebuilds every row.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.base.bean.DiscountBean;
import com.cyvorio.rc.student.R;

import java.util.List;

public class DiscountItemView extends LinearLayout {
    public DiscountItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public DiscountItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    private void setupLayout() {
        setOrientation(VERTICAL);
    }

    private TextView[] priceViews;
    /**
     * maxWidthIndex is the row whose price text is longest among all rows except type 3, and
     * maxTextLength is that text's length; both are reset on each call.
     */
    int maxWidthIndex = 0;
    int maxTextLength = 0;

    public void setDataList(List<DiscountBean> datas) {
        // Old rows are removed first, so a null or empty list leaves the view empty.
        removeAllViews();
        if (datas == null || datas.size() <= 0) {
            return;
        }
        int count = datas.size();
        maxWidthIndex = 0;
        maxTextLength = 0;
        priceViews = new TextView[count];
        for (int i = 0; i < count; i++) {
            DiscountBean bean = datas.get(i);
            View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_discount_item, this, false);
            addView(v);
            TextView titleText = (TextView) v.findViewById(R.id.text_name);
            TextView itemNameText = (TextView) v.findViewById(R.id.text_item_name);
            TextView priceText = (TextView) v.findViewById(R.id.text_price);
            itemNameText.setText(bean.itemName);
            titleText.setText(bean.name);
            // The row was inflated with this view as parent but not attached, so its params come
            // from the LinearLayout and can be cast to MarginLayoutParams.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            if (!TextUtils.isEmpty(bean.name)) {
                titleText.setText(bean.name);
            } else {
                // A row without a title gets a fixed top margin of 5, in pixels rather than dp.
                lp.topMargin = 5;
            }
            if (bean.type == 3) {
                itemNameText.setVisibility(GONE);
                priceText.setText("无可用");
            } else {
                if (bean.type == 2) {
                    priceText.setText("¥ -" + bean.price);
                } else if (bean.type == 4) {
                    priceText.setText("¥ -" + bean.price);
                    priceViews[i] = priceText;
                } else if (bean.type == 1) {
                    priceText.setText("¥ " + bean.price);
                    priceViews[i] = priceText;
                }
                // Only a strictly longer text replaces the max, so ties keep the earlier row.
                // Example: texts "¥ 9" (3 chars) then "¥ -12" (5 chars) give maxWidthIndex 1.
                int len = priceText.getText().toString().length();
                if (len > maxTextLength) {
                    maxTextLength = len;
                    maxWidthIndex = i;
                }
            }
            v.setLayoutParams(lp);
        }

        // If the longest text belongs to a row whose price view was not kept, such as type 2, no
        // widths are aligned.
        if (priceViews[maxWidthIndex] == null) {
            return;
        }
        // once laid out, give every price view the width of the longest one
        priceViews[maxWidthIndex].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call so widths are set once; below API
                // 16 the older removal method is used.
                ViewTreeObserver vto = getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    vto.removeOnGlobalLayoutListener(this);
                } else {
                    vto.removeGlobalOnLayoutListener(this);
                }
                // By this point the longest view has been measured, so its width is the widest;
                // setWidth fixes each kept view to that many pixels.
                if (maxWidthIndex > -1 && maxWidthIndex < priceViews.length) {
                    int w = priceViews[maxWidthIndex].getWidth();
                    for (TextView textView : priceViews) {
                        if (textView != null) {
                            textView.setWidth(w);
                        }
                    }
                }
            }
        });
    }
}
