/*
 * Builds a vertical block: a title TextView, then a row holding a one-line ellipsized summary and
 * a down-arrow image. Tapping the arrow lifts the title's line limit and hides the row. The title,
 * summary and row fields are package-private, so MutiLineTextViewLayoutListener can cut the title
 * to a line count and move the next line into the summary.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.scanthing.R;

public class MutiLineTextView extends LinearLayout{

    public MutiLineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MutiLineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    TextView titleView;
    TextView summaryView;
    LinearLayout expandLayout;

    private void initViews(){
        this.setOrientation(LinearLayout.VERTICAL);


        titleView = new TextView(getContext());
        setTextViewStyle(titleView);
        LayoutParams titleParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        this.addView(titleView,titleParams);

        //收缩展开布局
        expandLayout = new LinearLayout(getContext());
        expandLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams expandParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        this.addView(expandLayout,expandParams);



        summaryView = new TextView(getContext());
        summaryView.setLines(1);
        setTextViewStyle(summaryView);
        summaryView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 gives the summary all the width the arrow leaves, which pushes
        // the arrow to the end of the row.
        LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT);
        summaryParams.weight = 1;
        expandLayout.addView(summaryView,summaryParams);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.down_arrow);
        LayoutParams imageParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        expandLayout.addView(imageView,imageParams);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Integer.MAX_VALUE lifts any line limit on the title so its full text shows.
                    // The row is not shown again afterward.
                    titleView.setMaxLines(Integer.MAX_VALUE);
                    expandLayout.setVisibility(GONE);
            }
        });
    }

    private void setTextViewStyle(TextView v){
        v.setTextColor(0xff4e6172);
        // The single-argument setTextSize uses sp units.
        v.setTextSize(12);
    }

}
