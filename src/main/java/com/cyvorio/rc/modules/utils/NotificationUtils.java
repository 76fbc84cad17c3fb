/*
 * Posts a status-bar notification built from a title, message, optional icon and push record, and
 * opens MainActivity when tapped. showNotification asks buildNotification for a builder, then
 * posts it through the system NotificationManager. Push records of type 40 get a custom
 * RemoteViews layout; every other case, including a null record, gets the standard title, text and
 * big-text style.
 */
package com.cyvorio.rc.modules.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.cyvorio.scanthing.R;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.base.db.PushInfoItem;

/**
 * 这个类用来发送通知栏消息
 */

public class NotificationUtils {

    public static void showNotification(String title, String msg, Bitmap icon, PushInfoItem pushInfoItem) {
        NotificationCompat.Builder mBuilder = buildNotification(title, msg, icon, pushInfoItem);
        NotificationManager mNotificationManager = (NotificationManager) BaseApp.getAppContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The fixed id 2 means each new notification replaces the one posted before it instead of
        // stacking.
        mNotificationManager.notify(2, mBuilder.build());
    }

    private static NotificationCompat.Builder buildNotification(String title, String msg, Bitmap icon,PushInfoItem pushInfoItem) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(BaseApp.getAppContext());
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        // Type 40 records use the custom layout and skip the standard title, text, sound, priority
        // and style settings in the else branch.
        if (pushInfoItem != null && pushInfoItem.type == 40) {
            RemoteViews remote = new RemoteViews(BaseApp.getAppContext().getPackageName(),
                    com.cyvorio.rc.student.R.layout.notification);
            // This id comes from com.cyvorio.im.R, so the notification layout must contain a view
            // with that id.
            remote.setTextViewText(com.cyvorio.im.R.id.title, title);
            remote.setTextViewText(com.cyvorio.rc.student.R.id.content, msg);
            remote.setImageViewResource(com.cyvorio.rc.student.R.id.big_img, R.drawable.ic_launcher);
            remote.setImageViewBitmap(com.cyvorio.rc.student.R.id.head_img, icon);
            mBuilder.setContent(remote);
        } else {
            // Without a supplied icon, the launcher icon is decoded and used as the large icon.
            if (icon == null) {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(BaseApp.getAppContext().getResources(),
                        R.drawable.ic_launcher));
            } else {
                mBuilder.setLargeIcon(icon);
            }
            mBuilder.setTicker(title);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(msg);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setPriority(Notification.PRIORITY_HIGH);       // 设置该通知优先级
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.setBigContentTitle(title);
            bigStyle.bigText(msg);
            mBuilder.setStyle(bigStyle);
        }
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        Intent resultIntent = new Intent(BaseApp.getAppContext(), MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity and, with SINGLE_TOP, hands
        // the intent to that instance rather than recreating it.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The push record travels to MainActivity as an extra; it is null when the caller passed
        // none.
        resultIntent.putExtra("pushInfo", pushInfoItem);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap always carries the most recent push record.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(BaseApp.getAppContext(), 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        return mBuilder;
    }
}
