/*
 * Posts Runnables to a single Handler on the main Looper, created when the class loads, so code on
 * any thread can hand UI work over; runDelayed is postDelayed under another name.
 */
package com.solsabex.framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public class UiThreadHandler {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return sHandler;
    }

    public static boolean post(Runnable r) {
        return sHandler.post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return sHandler.postDelayed(r, delayMillis);
    }

    public static boolean runDelayed(Runnable r, long delayMillis) {
        return postDelayed(r, delayMillis);
    }
}
