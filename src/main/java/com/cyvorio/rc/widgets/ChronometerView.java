package com.cyvorio.rc.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button that counts down from its base seconds once started (e.g. before a new SMS code can be
 * asked for); it is disabled while it counts and tells its listener each second.
 */
public class ChronometerView extends TextView {

    /**
     * Told of the seconds left (0 at the end).
     */
    public interface OnTickChangeListener {
        default void onTickChanged(ChronometerView view, long seconds) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTickChangeListener listener;
    private long baseSeconds = 60;
    private long secondsLeft;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                stop();
            } else {
                notifyTick();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public ChronometerView(Context context) {
        this(context, null);
    }

    public ChronometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBaseSeconds(long seconds) {
        baseSeconds = seconds;
    }

    public void setOnTickChangeListener(OnTickChangeListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        secondsLeft = baseSeconds;
        setEnabled(false);
        notifyTick();
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        handler.removeCallbacks(tick);
        running = false;
        secondsLeft = 0;
        setEnabled(true);
        notifyTick();
    }

    public boolean isRunning() {
        return running;
    }

    private void notifyTick() {
        if (listener != null) {
            listener.onTickChanged(this, secondsLeft);
        }
    }
}
