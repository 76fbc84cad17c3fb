/*
 * Shows text clipped to a set number of lines, with a tap control that animates the height open
 * and shut. The constructor inflates layout_text_expand into this view, then reads color, size,
 * line limit and initial text from the ExpandTextStyle attributes and hands them to setupContent.
 * setupContent measures lines on the next global layout: text shorter than the limit gets its
 * exact height, and longer text is clipped and gets the toggle bound to the whole view. setText
 * restores the collapsed look and runs that measurement again.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

public class ExpandTextView extends RelativeLayout {

    protected TextView expandLabel;

    protected ImageView expandIcon;

    protected ImageView topBg;

    protected TextView contentText;

    protected RelativeLayout rootLayout;

    protected RelativeLayout expandLayout;

    public int textColor = 0xFF000000;

    protected float textSize;

    public int defaultTextSize = 12;

    protected int maxLines;

    public int defaultMaxLines = 3;

    protected String expandText;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        readAttributes(context, attrs);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextStyle);
        int color = typedArray.getColor(R.styleable.ExpandTextStyle_expandTextColor, textColor);
        // getDimensionPixelSize returns the fallback unchanged, so a missing attribute means 12
        // pixels, matching the COMPLEX_UNIT_PX call in setupContent.
        textSize = typedArray.getDimensionPixelSize(R.styleable.ExpandTextStyle_expandTextSize, defaultTextSize);
        maxLines = typedArray.getInt(R.styleable.ExpandTextStyle_expandMaxLine, defaultMaxLines);
        expandText = typedArray.getString(R.styleable.ExpandTextStyle_expandText);

        setupContent(color, textSize, maxLines, expandText);

        typedArray.recycle();
    }

    protected void initViews() {
        rootLayout = (RelativeLayout) View.inflate(getContext(), R.layout.layout_text_expand, null);
        contentText = (TextView) rootLayout.findViewById(R.id.content_text);
        expandLayout = (RelativeLayout) rootLayout.findViewById(R.id.expand_layout);
        expandLabel = (TextView) rootLayout.findViewById(R.id.expand_text);
        expandIcon = (ImageView) rootLayout.findViewById(R.id.expand_icon);
        topBg = (ImageView) rootLayout.findViewById(R.id.top_bg);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(rootLayout, params);
    }

    protected void setupContent(int textColor, float textSize, final int maxLines, String expandText) {
        contentText.setTextColor(textColor);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentText.setText(expandText);

        // The line count is only known after layout, so the height is set from inside a one-shot
        // global layout listener.
        contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so that each setupContent call measures only one time.
                contentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // With line height 40 and limit 3: 2 lines gives height 80 and no toggle; 3 or 5
                // lines gives height 120 and binds the toggle.
                if (contentText.getLineCount() < maxLines) {
                    contentText.setHeight(contentText.getLineHeight() * contentText.getLineCount());
                } else {
                    contentText.setHeight(contentText.getLineHeight() * maxLines);
                    bindToggleClick();
                }
            }
        });

        // Runs after layout. The expand control shows only when there are strictly more lines than
        // the limit, so exactly 3 lines with limit 3 hides it.
        post(new Runnable() {
            @Override
            public void run() {
                expandLayout.setVisibility(contentText.getLineCount() > maxLines ? VISIBLE : GONE);
            }
        });

    }

    protected void bindToggleClick() {
        setOnClickListener(new OnClickListener() {
            // State is held in the listener itself, so each bindToggleClick call starts collapsed.
            boolean expanded = false;

            @Override
            public void onClick(View view) {

                expanded = !expanded;
                contentText.clearAnimation();
                // Starting from the current height lets a click during a running animation
                // continue from where the previous one was cleared.
                final int startHeight = contentText.getHeight();
                final int delta;
                if (expanded) {
                    // Example: line height 40, 6 lines, collapsed height 120 gives delta 120,
                    // growing to 240. Collapsing from 240 back to limit 3 gives delta -120.
                    delta = contentText.getLineHeight() * contentText.getLineCount() - startHeight;
                    RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(350);
                    rotateAnimation.setFillAfter(true);
                    topBg.setVisibility(INVISIBLE);
                    expandIcon.startAnimation(rotateAnimation);
                    expandLabel.setText("收起");
                } else {
                    delta = contentText.getLineHeight() * maxLines - startHeight;
                    RotateAnimation rotateAnimation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(350);
                    rotateAnimation.setFillAfter(true);
                    topBg.setVisibility(VISIBLE);
                    expandIcon.startAnimation(rotateAnimation);
                    expandLabel.setText("展开全部");
                }
                // Sets the height on every frame as start plus delta times progress, so halfway
                // through the example it is 180.
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        contentText.setHeight((int) (startHeight + delta * interpolatedTime));
                    }
                };

                animation.setDuration(350);
                contentText.startAnimation(animation);
            }
        });

    }

    public TextView getTextView() {
        return contentText;
    }

    public void setText(CharSequence text) {
        // Start again from the collapsed state and measure the new text on the next layout.
        contentText.clearAnimation();
        expandIcon.clearAnimation();
        topBg.setVisibility(VISIBLE);
        expandLabel.setText("展开全部");
        // Null text clears the old content and re-adds the layout listener and the visibility
        // check. The real text is set afterwards, so the next layout measures it.
        setupContent(contentText.getCurrentTextColor(), textSize, maxLines, null);
        contentText.setText(text);
    }
}
