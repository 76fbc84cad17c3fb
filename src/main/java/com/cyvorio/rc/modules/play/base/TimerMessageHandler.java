/*
 * Main-looper Handler that passes every message to its TimerHelper's onTimerTick, keeping a strong
 * reference to that helper.
 */
package com.cyvorio.rc.modules.play.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TimerMessageHandler extends Handler {

    TimerHelper timerHelper;

    TimerMessageHandler(TimerHelper timerHelper) {
        super(Looper.getMainLooper());
        this.timerHelper = timerHelper;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        timerHelper.onTimerTick(msg);
    }
}
