/*
 * Android Handler bound to a given HandlerThread's looper that keeps that thread, so subclasses
 * can quit or join it.
 */
package com.altemex.edu.oraleval.sdk.sep15.threads;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadGetterHandler extends Handler {

    private HandlerThread thread;

    public ThreadGetterHandler(HandlerThread thread) {
        super(thread.getLooper());
        this.thread = thread;
    }

    public HandlerThread getThread() {
        return this.thread;
    }
}
