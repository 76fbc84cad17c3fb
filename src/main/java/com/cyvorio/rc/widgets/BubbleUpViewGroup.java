/*
 * A RelativeLayout that hosts bubble views whose animations report back through finishedCount.
 * Once 15 have ended, which is 5 initial plus 10 extra, all children are removed, the count is
 * reset and the optional listener is told the run is over.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;

/**
 * 自定义BubbleUp动画ViewGroup
 * 
 * 
 */
public class BubbleUpViewGroup extends RelativeLayout {
	private int initialBubbles = 5;
	private int extraBubbles = 10;
	private Animator.AnimatorListener animationListener;
	int finishedCount = 0;

	public BubbleUpViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 所有View的动画都执行完成后清理
	 */
	final void checkAllFinished() {
		if (finishedCount == initialBubbles + extraBubbles) {
			clearBubbles();
		}
	}

	public void clearBubbles() {
		// 清除所有的View
		removeAllViews();
		finishedCount = 0;
		if (animationListener != null) {
			// The listener receives null instead of an Animator, so it must not rely on its
			// argument.
			animationListener.onAnimationEnd(null);//当所有的动画完成后关闭
		}
	}

}
