package com.cyvorio.rc.widgets.VerticalViewPager;

import android.view.View;

/**
 * 垂直ViewPager的页面切换渐变效果
 */
public class VerticalPageTransformer implements VerticalViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {

		// Pages more than one page away are hidden.
		if (position < -1) { // [-Infinity,-1)
			view.setAlpha(0);

		} else if (position <= 1) { // [-1,1]

			view.setAlpha(1);

			// Counteract the default slide transition
			view.setTranslationX(view.getWidth() * -position);

			//set Y position to swipe in from top
			float yPosition = position * view.getHeight();
			// Example: position 0.5 with height 1000 moves the page 500 px down.
			view.setTranslationY(yPosition);

		} else { // (1,+Infinity]
			// This page is way off-screen.
			view.setAlpha(0);
		}
	}
}
