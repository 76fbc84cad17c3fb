package com.cyvorio.rc.commons.utils;

/**
 * Wraps a single trackVisibleViews pass so it can be posted or scheduled as a Runnable.
 */
final class VisableLogUtil$2 implements Runnable {
		VisableLogUtil$2() {
		}

		@Override
		public void run() {
			VisableLogUtil.trackVisibleViews();
		}
	}
