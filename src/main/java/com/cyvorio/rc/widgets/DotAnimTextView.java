/*
 * Animates a trailing run of one to three dots after a base text. The animator is built and
 * started in the constructor and loops until stopAnimation or detachment from the window cancels
 * it. Each step rebuilds the text from baseText, the first non-empty text given to setText. Later
 * setText calls change what is shown only until the next dot step replaces it.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

public class DotAnimTextView extends TextView {
    public DotAnimTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupAnimator();
    }

    public DotAnimTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAnimator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Produces integers from 1 to 3; dotCount remembers the last value shown, so text is rewritten
     * only when the count changes.
     */
    private ValueAnimator dotAnimator = ValueAnimator.ofInt(new int[]{1, 3});
    private int dotCount = 1;

    private void setupAnimator() {
        dotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                // Update frames come far more often than the value changes; this check limits
                // setText to the moments the count steps, e.g. from 1 to 2.
                if (animatedValue != dotCount) {
                    String newText = buildDots(animatedValue);
                    // This goes through the overridden setText, but baseText is not replaced,
                    // because buildDots returns non-empty text only when baseText is already set.
                    setText("" + newText);
                    dotCount = animatedValue;
                }
            }
        });
        dotAnimator.setDuration(1500L);
        dotAnimator.setInterpolator(new LinearInterpolator());
        dotAnimator.setRepeatCount(ValueAnimator.INFINITE);
        dotAnimator.setRepeatMode(ValueAnimator.RESTART);
        // This interpolator replaces the linear one set above, so each 1.5 s cycle reaches the
        // higher counts early and stays on them longer.
        dotAnimator.setInterpolator(new DecelerateInterpolator());
        dotAnimator.start();
        dotAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    private String buildDots(int count) {
        // With no base text an empty string is returned. Example: base "Wait" and count 3 give
        // "Wait...".
        if (TextUtils.isEmpty(baseText)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(baseText);
        for (int i = 0; i < count; i++) {
            sb.append(".");
        }
        return sb.toString();
    }

    private String baseText;

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only the first non-empty text becomes the base; later texts do not change it.
        if (TextUtils.isEmpty(baseText)) {
            baseText = "" + text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    public void stopAnimation() {
        // The animator is dropped after cancel, so later calls do nothing and the dots cannot be
        // restarted on this instance.
        if (dotAnimator != null) {
            dotAnimator.cancel();
            dotAnimator = null;
        }
    }
}
