/*
 * Runs two countdowns, a main one and a cooling one, driven by main-looper messages 1 and 2. Each
 * 500 ms tick subtracts 500 from the active countdown unless it is paused, reports progress to its
 * listener, and re-posts itself. On timeout the listener receives the total duration. When cooling
 * ends, the main countdown's ticks resume.
 */
package com.cyvorio.rc.modules.play.base;

import android.os.Handler;
import android.os.Message;

public final class TimerHelper {

	/**
	 * No-op adapter, so callers override only the callbacks they need.
	 */
	public static class TimerStateChangeListener implements ITimerStateChangeListener {
		@Override
		public void onTimeout(int runningTime) {}

		@Override
		public void onTimeChanged(int leftTime, int totalTime, boolean isPausied, boolean isColding) {
		}

	}

	public interface ITimerStateChangeListener {
		void onTimeout(int runningTime);

		void onTimeChanged(int leftTime, int totalTime, boolean isPausied, boolean isColding);
	}

	public enum TimeStatus {
		STATUS_NORMAL, STATUS_COLDING
	}

	/**
	 * Bound to the main looper, so onTimerTick always runs on the main thread.
	 */
	private Handler handler = new TimerMessageHandler(this);
	private int totalTime;
	private int remainingTime;
	private boolean paused;

	private int coldingDuration;
	private int coldingRemaining;
	private boolean coldingPaused;
	private ITimerStateChangeListener countdownListener;


	private ITimerStateChangeListener coldingListener;

	private int warningThreshold;

	/**
	 * While paused, the time holds but ticks and onTimeChanged calls continue. For example, 1200
	 * becomes 700, then 200, then -300, which times out on the third tick and stops the loop. The
	 * last flag is true once remainingTime is at or below warningThreshold.
	 */
	final void onTimerTick(Message msg) {
		switch (msg.what) {
		case 1:
			if (!paused) {
				remainingTime = remainingTime - 500;
			}
			if (remainingTime <= 0) {
				if (countdownListener != null) {
					countdownListener.onTimeout(totalTime);
				}
				return;
			}
			if (countdownListener != null) {
				countdownListener.onTimeChanged(remainingTime, totalTime, paused, remainingTime <= warningThreshold);
			}
			handler.sendEmptyMessageDelayed(1, 500);
			break;
		case 2:
			if (!coldingPaused) {
				coldingRemaining = coldingRemaining - 500;
			}
			if (coldingRemaining <= 0) {
				// Message 1 is posted before onTimeout, so the main countdown resumes 500 ms
				// later.
				handler.sendEmptyMessageDelayed(1, 500);
				if (coldingListener != null) {
					coldingListener.onTimeout(coldingDuration);
				}
				return;
			}
			if (coldingListener != null) {
				// The warning flag here is computed from the main countdown's remainingTime, not
				// coldingRemaining.
				coldingListener.onTimeChanged(coldingRemaining, coldingDuration, coldingPaused, remainingTime <= warningThreshold);
			}
			handler.sendEmptyMessageDelayed(2, 500);
			break;
		default:
			break;
		}
	}

}
