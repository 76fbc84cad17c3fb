/*
 * Shows a countdown in its own text, driven by an AdvanceTimer whose callbacks go through
 * internalListener. Each tick sets the text to DateUtil.formatTime of the time passed in. Start,
 * tick and finish are each passed on to the optional listener set by setTimeChangeListener.
 * startCountDown stops the timer held in the field and replaces it with a new one, so only the
 * newest instance is kept.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.widgets.AdvanceTimer;

/**
 * 倒计时
 */
public class TimerCountDownTextView extends AppCompatTextView {

    private AdvanceTimer timer;

    private AdvanceTimer.TimeChangeListener listener;

    // 初始化Timer
    private void initTimer() {
        // The constructor creates a timer here with no duration and does not start it;
        // startCountDown replaces it. internalListener is a field initializer, which runs before
        // the constructor body, so it is already set when this line runs.
        timer = new AdvanceTimer();
        timer.setTimeChangeListener(internalListener);
    }

    /**
     * Clearing the field makes a second call a no-op and leaves startCountDown to build a fresh
     * timer.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    public void startCountDown(int time) {
        if (timer != null) {
            timer.stop();
        }
        timer = new AdvanceTimer();
        timer.setTimeChangeListener(internalListener);
        timer.setDuration(time);
        LogUtil.log("dev_x", "time: " + time);
        timer.start();
    }


    public TimerCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTimer();
    }


    //传入回调的监听类
    public void setTimeChangeListener(AdvanceTimer.TimeChangeListener l) {
        this.listener = l;
    }

    public AdvanceTimer.TimeChangeListener getTimeChangeListener(){
        return listener;
    }

    //拦截器
    private AdvanceTimer.TimeChangeListener internalListener = new AdvanceTimer.TimeChangeListener() {
        @Override
        public void onStart(int time) {
            if (listener != null) {
                listener.onStart(time);
            }
        }

        @Override
        public void onTick(int time) {    //time 为 advancetimer的倒计时间
            // The text is updated before the caller's listener runs, so that listener sees the new
            // value already displayed.
            setText(DateUtil.formatTime(time));
            if (listener != null) {
                listener.onTick(time);
            }
        }

        @Override
        public void onFinish(int time) {
            // The timer is dropped before the caller's listener runs, so a startCountDown from the
            // listener keeps its fresh instance.
            stopTimer();
            if (listener != null) {
                listener.onFinish(time);
            }
        }
    };

}
