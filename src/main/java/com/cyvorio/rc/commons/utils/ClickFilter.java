/*
 * Throttles clicks so that isClickAllowed returns true at most once per interval milliseconds.
 */
package com.cyvorio.rc.commons.utils;

public class ClickFilter {

	private long interval = 1000;

	private long lastClickTime = 0;

	private ClickFilter() {
	}

	public ClickFilter(long interval) {
		this.interval = interval;
	}

	public boolean isClickAllowed() {
		final long nowTime = System.currentTimeMillis();
		// The test is strictly greater, and lastClickTime starts at 0, so the first call passes.
		if (nowTime - lastClickTime > interval) {
			lastClickTime = nowTime;
			return true;
		}
		return false;
	}
}
