/*
 * An ImageView that may hold an AnimatorSet and cancels it when the view is detached from its
 * window, so the animation does not keep running after that.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nineoldandroids.animation.AnimatorSet;

public class AnimImageView extends ImageView {

	public long durationMs = 5 * 1000;
	private AnimatorSet animatorSet;

	public AnimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public AnimImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}
	
	/**
	 * Does nothing when no animator set has been assigned.
	 */
	public void stopAnimation() {
		if (animatorSet != null) {
			animatorSet.cancel();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimation();
	}
}
