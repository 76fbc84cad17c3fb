/*
 * Handles the cold-time-end alarm broadcast. When the alarm's user flag matches the logged-in
 * user, it posts a notification with the launcher icon. The notification carries a
 * ColdTimePushInfo of type 99 whose grade info is reloaded from the stored snapshot.
 */
package com.cyvorio.rc.modules.sas.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cn.cyvorio.scanthing.R;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.base.bean.ColdTimePushInfo;
import com.cyvorio.rc.modules.sas.GradeInfoHolder;
import com.cyvorio.rc.modules.utils.NotificationUtils;
import com.cyvorio.rc.modules.utils.Utils;

/**
 * 冷却时间结束闹钟广播
 */
public class ColdTimeAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (action.equals("com.cyvorio.rc.action.COLD_TIME_END_ALARM")) {
            Bundle bundle = intent.getExtras();
            String userFlag = bundle.getString("cold_time_user_flag");

            String loginUserId = Utils.getLoginUserId();
            // Alarms are dropped when the flag is missing, when nobody is logged in, or when they
            // were scheduled for a different user than the one now logged in.
            if (TextUtils.isEmpty(userFlag) || TextUtils.isEmpty(loginUserId)
                    || !userFlag.equals(loginUserId)) {
                return;
            }

            Bitmap icon = BitmapFactory.decodeResource(BaseApp.getAppContext().getResources(), R.drawable.ic_launcher);
            ColdTimePushInfo coldTimePushInfo = new ColdTimePushInfo();
            coldTimePushInfo.type = 99;
            // loadGradeInfo returns null when the snapshot fails to parse, in which case the
            // notification is still shown but carries null grade info.
            coldTimePushInfo.onlineGradeInfo = GradeInfoHolder.loadGradeInfo();
            NotificationUtils.showNotification(BaseApp.getAppContext().getString(com.cyvorio.rc.student.R.string.cold_time_end_title), BaseApp.getAppContext().getString(com.cyvorio.rc.student.R.string.cold_time_end), icon, coldTimePushInfo);
        }
    }
}
