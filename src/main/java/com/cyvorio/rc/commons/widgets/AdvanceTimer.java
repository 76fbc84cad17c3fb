package com.cyvorio.rc.commons.widgets;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown in whole seconds on the main thread: it tells its listener when it starts, each
 * second that passes (with the seconds left) and when it ends.
 */
public class AdvanceTimer {

    /** Told when the countdown starts, each second with the seconds left, and when it ends. */
    public interface TimeChangeListener {
        default void onStart(int seconds) {
        }

        default void onTick(int secondsLeft) {
        }

        default void onFinish(int seconds) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeChangeListener listener;
    private int totalSeconds;
    private int secondsLeft;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (listener != null) {
                listener.onTick(secondsLeft);
            }
            if (secondsLeft <= 0) {
                running = false;
                if (listener != null) {
                    listener.onFinish(totalSeconds);
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void setTimeChangeListener(TimeChangeListener listener) {
        this.listener = listener;
    }

    public void setDuration(int seconds) {
        totalSeconds = seconds;
        secondsLeft = seconds;
    }

    /** Starts, or goes on after a pause. */
    public void start() {
        if (running) {
            return;
        }
        if (secondsLeft <= 0) {
            secondsLeft = totalSeconds;
        }
        running = true;
        if (listener != null) {
            listener.onStart(secondsLeft);
        }
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Stops and sets the countdown back to its full length. */
    public void stop() {
        pause();
        secondsLeft = totalSeconds;
    }

    public boolean isRunning() {
        return running;
    }
}
