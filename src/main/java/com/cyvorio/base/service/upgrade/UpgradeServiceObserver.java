/*
 * Keeps a list of version check listeners and forwards each result to every one of them, in the
 * order they subscribed.
 */
package com.cyvorio.base.service.upgrade;

import com.cyvorio.base.online.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes version check results on to the subscribed listeners.
 */
public class UpgradeServiceObserver {

    private final List<CheckVersionListener> listeners = new ArrayList<CheckVersionListener>();

    public void addCheckVersionListener(CheckVersionListener listener) {
        // Null and already subscribed listeners are ignored, so each listener gets each result
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCheckVersionListener(CheckVersionListener listener) {
        listeners.remove(listener);
    }

    public void notifyNewVersion(boolean watchNotify, Version version) {
        // Iterating over a copy lets a listener subscribe or unsubscribe from inside its callback
        // without breaking the loop.
        for (CheckVersionListener listener : new ArrayList<CheckVersionListener>(listeners)) {
            listener.onNewVersion(watchNotify, version);
        }
    }

    public void notifyCheckResult(boolean watchNotify, int code) {
        for (CheckVersionListener listener : new ArrayList<CheckVersionListener>(listeners)) {
            listener.onCheckResult(watchNotify, code);
        }
    }
}
