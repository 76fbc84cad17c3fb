/*
 * Static shortcuts over android.util.Log. The overloads without a tag use DEFAULT_TAG, and every
 * message goes through String.valueOf, so a null message is logged as the text "null". verbose and
 * debug map to the v and d levels, info and log to i, and error and logException to e.
 */
package com.solsabex.framework.clientlog;

import android.util.Log;

/** The app's log, written to logcat. */
public class LogUtil {

    private static final String DEFAULT_TAG = "solsabex";

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(DEFAULT_TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void log(String message) {
        Log.i(DEFAULT_TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(DEFAULT_TAG, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void logException(String tag, Throwable throwable) {
        // The throwable's own toString serves as the message, and its stack trace is logged along
        // with it.
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
