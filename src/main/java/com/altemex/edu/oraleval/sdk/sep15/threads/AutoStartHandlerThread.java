package com.altemex.edu.oraleval.sdk.sep15.threads;

import android.os.HandlerThread;

/**
 * HandlerThread that is already running when it is made, so its looper can be used at once.
 */
public class AutoStartHandlerThread extends HandlerThread {

    public AutoStartHandlerThread(String name) {
        super(name);
        start();
    }
}
