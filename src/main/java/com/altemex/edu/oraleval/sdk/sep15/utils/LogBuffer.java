/*
 * Collects the SDK's log lines. Each call writes to Android's log at once and, if this instance
 * was made buffered, also keeps a timestamped copy in a bounded list. SETONE replaces the shared
 * instance for each session. getString joins the kept lines with newlines, and keep and getString
 * share the object's lock.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Log of the evaluation session: every line goes to logcat and, when buffering is on, is also
 * kept (the last {@link #MAX_LINES}) for {@link #getString()}.
 */
public class LogBuffer {

    public static final int MAX_LINES = 500;

    /**
     * Unbuffered until SETONE is called; volatile so threads see a newly set instance.
     */
    public static volatile LogBuffer ONE = new LogBuffer(false);

    private final boolean buffered;
    private final LinkedList<String> lines = new LinkedList<String>();

    private LogBuffer(boolean buffered) {
        this.buffered = buffered;
    }

    /**
     * Starts the log of a new session.
     */
    public static void SETONE(boolean buffered) {
        // The previous instance and its kept lines are dropped.
        ONE = new LogBuffer(buffered);
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
        keep("D", tag, msg);
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
        keep("I", tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
        keep("W", tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
        keep("E", tag, msg);
    }

    public void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
        // A throwable is kept as its toString appended to the message.
        keep("E", tag, t == null ? msg : msg + " " + t);
    }

    public synchronized String getString() {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    private synchronized void keep(String level, String tag, String msg) {
        if (!buffered) {
            return;
        }
        lines.add(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + level + "/" + tag + ": " + msg);
        // At most 500 lines: the 501st line pushes out the oldest one.
        if (lines.size() > MAX_LINES) {
            lines.removeFirst();
        }
    }
}
