package com.cyvorio.rc.commons.utils;

/**
 * Wraps a single logVisibleViews pass so it can be posted or scheduled as a Runnable.
 */
final class VisableLogUtil$1 implements Runnable {
	VisableLogUtil$1() {
	}

	@Override
	public void run() {
		VisableLogUtil.logVisibleViews();
	}
}
