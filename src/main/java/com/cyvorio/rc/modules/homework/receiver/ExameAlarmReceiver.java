/*
 * Turns an exam alarm broadcast into a notification for the logged-in user, and ignores it if the
 * intent's user flag doesn't match that user. An intent that carries the "exam_alarm_first" extra
 * shows the pre-exam notification. It then passes a new intent with the same action to
 * AlarmUtils.setAlarm, built without that extra. When that intent comes back here, the extra is
 * missing, so the other branch runs: it shows the exam-start notification and calls
 * ActionUtils.sendExamBegin. The exam id, parsed as an int, is the id given to the alarm.
 */
package com.cyvorio.rc.modules.homework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cn.cyvorio.scanthing.R;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.base.db.PushInfoItem;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.AlarmUtils;
import com.cyvorio.rc.modules.utils.NotificationUtils;
import com.cyvorio.rc.modules.utils.Utils;

public class ExameAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only this exact action is handled; any other action makes the receiver return without
		// doing anything.
		if (intent.getAction().equals("com.cyvorio.rc.action.EXAME_ALARM")) {

			String examUserId = intent.getExtras().getString("exam_user_flag");
			String userId = Utils.getLoginUserId();
			// Both ids must be non-empty and equal, so an alarm left from another account produces
			// no notification.
			if (!TextUtils.isEmpty(examUserId)
					&& !TextUtils.isEmpty(userId)
					&& examUserId.equals(userId)) {

				String examId = intent.getExtras().getString("exam_id");
				String examName = intent.getExtras().getString("exam_name");
				LogUtil.log(MainHomeworkFragment.FRAGMENT_CLASS_NAME, "" + examId);
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.ic_launcher);

				String isFirstAlarm = intent.getExtras().getString(
						"exam_alarm_first");
				PushInfoItem pushInfoItem = new PushInfoItem();
				pushInfoItem.type = 100;
				// This tests only that the extra exists: any non-null value, even an empty string,
				// takes the first-alarm branch.
				if (isFirstAlarm != null) {
					NotificationUtils.showNotification(
							BaseApp.getAppContext().getString(com.cyvorio.rc.student.R.string.cold_time_end_title),
							BaseApp.getAppContext().getString(com.cyvorio.rc.student.R.string.push_content_exam_15, examName),
							bitmap, pushInfoItem);

					Intent alarmIntent = new Intent(
							"com.cyvorio.rc.action.EXAME_ALARM");
					// The bundle copies only the id, the user flag and the name, so the follow-up
					// intent lacks "exam_alarm_first".
					Bundle bundle = new Bundle();
					bundle.putString("exam_id", examId);
					bundle.putString("exam_user_flag", examUserId);
					bundle.putString("exam_name", examName);
					alarmIntent.putExtras(bundle);
					// The exam id must be numeric: a null or non-numeric id throws
					// NumberFormatException. 15 * 60 * 1000 = 900000 ms.
					AlarmUtils.setAlarm(Integer.parseInt(examId),
							15 * 60 * 1000, alarmIntent);
				} else {
					NotificationUtils.showNotification(BaseApp.getAppContext().getString(
							com.cyvorio.rc.student.R.string.push_title_exam),
							BaseApp.getAppContext().getString(com.cyvorio.rc.student.R.string.push_content_exam_start,
							        examName),
							bitmap, pushInfoItem);

					ActionUtils.sendExamBegin();
				}
			}
		}
	}
}
