/*
 * Signs a student in and opens the homework tab so the list schedules an exam alarm, then finds
 * that alarm in Robolectric's shadow alarm manager and replays its saved intent. The intent is
 * replayed either by calling the receiver directly or by broadcasting it, and the test checks the
 * notifications each replay posts. The order matters: the notification text is read only after the
 * alarm has been found and its intent delivered.
 */
package com.cyvorio.rc.modules.homework.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyvorio.rc.JobTestSupport;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The exam alarm: the homework list sets one for an exam not open yet (the seed's 期末测验), for
 * the student signed in; when it goes off the receiver tells that student of the exam, and no
 * other.
 */
@RunWith(RobolectricTestRunner.class)
public class ExameAlarmReceiverTest extends JobTestSupport {

    @Test
    public void examNotOpenYetIsAnnouncedToTheStudentWhoseListSetTheAlarm() throws Exception {
        signIn();
        openHomeworkTab();
        ShadowAlarmManager.ScheduledAlarm alarm = waitForValue(this::examAlarm);
        assertNotNull("no exam alarm set", alarm);
        Intent intent = Shadows.shadowOf(alarm.operation).getSavedIntent();
        assertEquals("期末测验", intent.getStringExtra("exam_name"));

        // A copy of the intent with exam_user_flag overwritten; the receiver must post nothing for
        // a flag that is not the signed-in student's.
        new ExameAlarmReceiver().onReceive(activity, new Intent(intent).putExtra("exam_user_flag", "someone else"));
        assertTrue(notifications().isEmpty());

        // The unchanged intent still carries the signed-in student's flag. Nothing was posted
        // before it, so entry 0 is this notification.
        new ExameAlarmReceiver().onReceive(activity, intent);
        Notification shown = notifications().get(0);
        assertEquals("期末测验还有15分钟开始，做好准备吧", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void startAlarmThatTheFirstAlarmSetAnnouncesTheStartToTheSignedInStudentOnly() throws Exception {
        signIn();
        openHomeworkTab();
        ShadowAlarmManager.ScheduledAlarm first = waitForValue(this::examAlarm);
        // the first alarm goes off; its pending intent is dropped, since Robolectric would add its
        // extras to the start alarm's (Android's FLAG_UPDATE_CURRENT replaces them)
        first.operation.cancel();
        // Broadcasting the first alarm's intent lets the receiver set the start alarm. Because the
        // first pending intent was cancelled, examAlarm below returns that start alarm.
        activity.sendBroadcast(Shadows.shadowOf(first.operation).getSavedIntent());
        run(500);
        Intent start = Shadows.shadowOf(waitForValue(this::examAlarm).operation).getSavedIntent();
        activity.sendBroadcast(new Intent(start).putExtra("exam_user_flag", "someone else"));
        run(500);
        // Entry 0 still holds the 15-minute text from the first alarm, so the broadcast flagged
        // for someone else changed nothing.
        assertEquals("期末测验还有15分钟开始，做好准备吧", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        activity.sendBroadcast(start);
        run(500);
        assertEquals("期末测验已经开始，快去参加吧", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private void openHomeworkTab() throws Exception {
        top().getView().findViewById(com.cyvorio.rc.student.R.id.main_tab_homework).performClick();
        run(1000);
    }

    /**
     * Returns the first scheduled alarm whose pending intent has the exam action, or null if there
     * is none. Alarms without a pending intent are skipped.
     */
    private ShadowAlarmManager.ScheduledAlarm examAlarm() {
        AlarmManager alarms = (AlarmManager) BaseApp.getAppContext().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && "com.cyvorio.rc.action.EXAME_ALARM".equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Reads every notification posted so far through the shadow of the app context's notification
     * manager.
     */
    private static java.util.List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) BaseApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getAllNotifications();
    }
}
