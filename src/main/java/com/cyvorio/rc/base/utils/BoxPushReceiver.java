/*
 * Turns a push broadcast into a system notification. onReceive accepts only the push action and
 * parses its msg extra as JSON into a PushInfoItem plus a title and content. It then loads the
 * headPhoto image asynchronously, and the load callback hands the bitmap to the UI thread, where
 * NotificationUtils shows the notification.
 */
package com.cyvorio.rc.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.db.PushInfoItem;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.utils.NotificationUtils;

import org.json.JSONObject;

public class BoxPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.jens.base.service.push".equals(action)) {
            String msg = intent.getStringExtra("msg");
            // A missing or empty msg returns before any parsing, so no notification is built.
            if (TextUtils.isEmpty(msg))
                return;
            JSONObject object;
            try {
                object = new JSONObject(msg);
                final String title = object.optString("title");
                final String content = object.optString("content");
                String headPhoto = object.optString("headPhoto");
                final PushInfoItem pushInfo = new PushInfoItem();
                // The opt getters return 0 or an empty string for absent keys, so a sparse payload
                // still produces an item rather than an error.
                pushInfo.type = object.optInt("msgType");
                pushInfo.targetId = object.optString("homeworkID");
                pushInfo.headPhoto = headPhoto;
                pushInfo.title = object.optString("webTitle");
                pushInfo.url = object.optString("webUrl");
                pushInfo.sectionId = object.optString("sectionId");
                pushInfo.classId = object.optString("classID");
                pushInfo.matchType = object.optInt("ssmatchType", 0);
                // The common parameter string is appended even when matchRankUrl is absent, which
                // gives a URL made only of those parameters.
                pushInfo.matchRankUrl = object.optString("matchRankUrl", "") + CommonOnlineServices.getCommonParamString();
                ImageFetcher.getFetcher().loadImage(headPhoto, null, new ImageLoaderListener() {
                    @Override
                    public void onProgressUpdate(String uri, View view,
                                                 int current, int total) {

                    }

                    @Override
                    public void onLoadComplete(String uri, Bitmap bitmap, Object errorObj) {
                        // errorObj is not checked, so a failed load still reaches showNotification
                        // with whatever bitmap was passed.
                        final Bitmap icon = bitmap;
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                NotificationUtils.showNotification(title, content, icon, pushInfo);
                            }
                        });
                    }
                });
            } catch (Throwable e) {
                // Catches malformed JSON and anything else thrown while parsing or starting the
                // load; errors inside the later callback are outside this block.
                e.printStackTrace();
            }
        }
    }
}
