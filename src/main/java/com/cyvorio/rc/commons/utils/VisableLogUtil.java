/*
 * Reports each tracked view once, the first time it becomes visible on screen, under a key that
 * also selects its event id and parameters. logVisibleViews sends the event through BoxLogUtils
 * and trackVisibleViews through GrowingIO. Both walk trackedViews and share the static visibility
 * and logged maps, so a key logged by one is skipped by the other. The nested Runnable classes
 * wrap each method so it can be posted or scheduled.
 */
package com.cyvorio.rc.commons.utils;

import android.graphics.Rect;
import android.view.View;

import com.growingio.android.sdk.collection.GrowingIO;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisableLogUtil{
    private static int viewHeight;
    private static int viewWidth;

    private static Rect visibleRect;

    /**
     * Views to check; logParams and logEventIds hold each key's event parameters and event id.
     */
    private static HashMap<String, View> trackedViews = new HashMap<>();

    //可见的View列表
    private static HashMap<String, View> visibleViews = new HashMap<>();
    /**
     * A key sits in at most one of visibleViews and hiddenViews, and moving between them marks a
     * visibility change.
     */
    private static HashMap<String, View> hiddenViews = new HashMap<>();

    //已经logger的View
    private static HashMap<String, View> loggedViews = new HashMap<>();

    private static HashMap<String, HashMap<String,String>> logParams=new HashMap<>();

    private static  HashMap<String,String> logEventIds=new HashMap<>();

    private static int []location=new int[2];

    public static void logVisibleViews() {
        for (Iterator<String> iterator = trackedViews.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            View view = trackedViews.get(key);
            view.getLocationInWindow(location);
            // getLocalVisibleRect overwrites this rectangle and returns true when any part of the
            // view is on screen.
            visibleRect = new Rect(0, 0, viewWidth, viewHeight);
            if (view.getLocalVisibleRect(visibleRect)) {
                //可见
                if (!visibleViews.containsKey(key)) {
                    //如果可见的View中没有
                    hiddenViews.remove(key);
                    // Only a change from hidden to visible reaches here. This class never removes
                    // from loggedViews, so each key is sent at most once however often it scrolls
                    // back into view.
                    visibleViews.put(key, view);
                    if (!loggedViews.containsKey(key)) {
                        HashMap<String,String>params=logParams.get(key);
                        String logEventId=logEventIds.get(key);
                        BoxLogUtils.logEvent(logEventId,params,false);
                        loggedViews.put(key, view);
                    }
                }

            } else {
                //不可见
                if (!hiddenViews.containsKey(key)) {
                    visibleViews.remove(key);
                    hiddenViews.put(key, view);
                }
            }
        }
    }
    public static void trackVisibleViews() {
        for (Iterator<String> iterator = trackedViews.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            View view = trackedViews.get(key);
            view.getLocationInWindow(location);
            visibleRect = new Rect(0, 0, viewWidth, viewHeight);
            if (view.getLocalVisibleRect(visibleRect)) {
                //可见
                if (!visibleViews.containsKey(key)) {
                    //如果可见的View中没有
                    hiddenViews.remove(key);
                    visibleViews.put(key, view);
                    if (!loggedViews.containsKey(key)) {
                        String logEventId=logEventIds.get(key);
                        // Copies the key's string parameters into a JSONObject for the GrowingIO
                        // call; a failing put is logged and that entry is skipped.
                        JSONObject jsonObject = new JSONObject();
                        HashMap<String, String> params = logParams.get(key);
                        for (Map.Entry<String, String> param : params.entrySet()){
                            try {
                                jsonObject.put(param.getKey(), param.getValue());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        GrowingIO.getInstance().track(logEventId, jsonObject);
                        loggedViews.put(key, view);
                    }
                }

            } else {
                //不可见
                if (!hiddenViews.containsKey(key)) {
                    visibleViews.remove(key);
                    hiddenViews.put(key, view);
                }
            }
        }
    }
    static final class LogVisibleViewsTask implements Runnable {
        LogVisibleViewsTask() {
        }

        @Override
        public void run() {
            VisableLogUtil.logVisibleViews();
        }
    }

    static final class TrackVisibleViewsTask implements Runnable {
        TrackVisibleViewsTask() {
        }

        @Override
        public void run() {
            VisableLogUtil.trackVisibleViews();
        }
    }
}
