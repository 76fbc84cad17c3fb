/*
 * Sends and registers broadcasts along two paths: the app-local LocalBroadcastManager, looked up
 * again on every call from BaseApp's application context, and that context's system-wide
 * registration. Both send methods go through the local manager only, so a receiver registered
 * globally never hears them. A receiver should be unregistered by the same path that registered
 * it.
 */
package com.solsabex.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Broadcasts inside the app (local) and with the system (global).
 */
public class MsgCenter {

    private static LocalBroadcastManager local() {
        return LocalBroadcastManager.getInstance(BaseApp.getAppContext());
    }

    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        local().registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        local().unregisterReceiver(receiver);
    }

    /** Sends the intent to the receivers registered with {@link #registerLocalReceiver}. */
    public static void sendLocalBroadcast(Intent intent) {
        local().sendBroadcast(intent);
    }

    public static void sendBroadcast(Intent intent) {
        sendLocalBroadcast(intent);
    }

    public static void registerGlobalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        BaseApp.getAppContext().registerReceiver(receiver, filter);
    }

    public static void unregisterGlobalReceiver(BroadcastReceiver receiver) {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver it does not
        // hold, so unregistering twice is ignored here.
        try {
            BaseApp.getAppContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
