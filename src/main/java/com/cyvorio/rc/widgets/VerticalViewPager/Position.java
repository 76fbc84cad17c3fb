/*
 * Edge state of an inner scroll view; IDLE means content fits.
 */
package com.cyvorio.rc.widgets.VerticalViewPager;

enum Position {
	POSITION_TOP(1),
	POSITION_MIDDLE(2),
	POSITION_BOTTOM(3),
	POSITION_IDLE(4);

	int value;

	Position(int value) {
		this.value = value;
	}
}
