/*
 * Schedules and cancels one-shot broadcast alarms on the elapsed-realtime clock through the app
 * context's AlarmManager. setAlarm returns the PendingIntent that cancelAlarm later needs, so
 * callers keep it to cancel.
 */
package com.cyvorio.rc.modules.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.solsabex.framework.utils.BaseApp;

public class AlarmUtils {
    private static final String TAG = AlarmUtils.class.getName();
    /**
     * Fires intent as a broadcast interval milliseconds from now and wakes the device. A call with
     * the same requestCode and an equal intent reuses the PendingIntent and replaces the earlier
     * alarm. Above KITKAT, setWindow allows delivery up to 10 seconds late, so interval 60000
     * fires between 60 and 70 seconds.
     */
    public static PendingIntent setAlarm(int requestCode, long interval , Intent intent) {
        AlarmManager mgr = (AlarmManager) BaseApp.getAppContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(BaseApp.getAppContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long firstTime = SystemClock.elapsedRealtime() + interval;
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT) {
            mgr.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 10 * 1000, sender); // 间隔时长后
        } else {
            mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, sender);
        }
        return sender;
    }

    public static void cancelAlarm(PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) BaseApp.getAppContext().getSystemService(Context.ALARM_SERVICE);
        // A null PendingIntent is ignored.
        if(pendingIntent != null){
            alarmManager.cancel(pendingIntent);
        }
    }
}
