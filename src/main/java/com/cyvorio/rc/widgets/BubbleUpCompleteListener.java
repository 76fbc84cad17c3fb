/*
 * An animator listener that counts one finished bubble animation on its BubbleUpViewGroup and asks
 * the group to clear once every bubble has ended. group must be set before any animation ends.
 */
package com.cyvorio.rc.widgets;

import com.nineoldandroids.animation.Animator;

/**
 * 单个View动画执行完成后的监听
 * 
 * 
 */
class BubbleUpCompleteListener implements Animator.AnimatorListener {

	BubbleUpViewGroup group;

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// 动画后
		group.finishedCount++;
		group.checkAllFinished();
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

}
