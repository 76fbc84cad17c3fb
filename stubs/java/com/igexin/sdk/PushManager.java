/*
 * Stand-in for the Getui push SDK, which no registry serves here: a plain push service. No push
 * arrives here, so turning it on or off changes nothing.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void turnOnPush(Context context) {
    }

    public void turnOffPush(Context context) {
    }
}
