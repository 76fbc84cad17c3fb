/*
 * Keeps an ordered, duplicate-free list of config change listeners and calls each one when
 * notifyListeners runs. The list is created on the first addListener, so remove and notify do
 * nothing before then.
 */
package com.cyvorio.rc.commons.services.config;

import java.util.ArrayList;
import java.util.List;

public class OnlineConfigServiceObserver {

    private List<OnlineConfigChangeListener> listeners;

    public void addListener(OnlineConfigChangeListener configChangeListener) {
        if (listeners == null) {
            listeners = new ArrayList<OnlineConfigChangeListener>();
        }
        if (!listeners.contains(configChangeListener)) {
            listeners.add(configChangeListener);
        }
    }

    public void removeListener(OnlineConfigChangeListener configChangeListener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(configChangeListener);
    }

    public void notifyListeners() {
        if (listeners == null) {
            return;
        }
        OnlineConfigChangeListener onlineConfigChangeListener;
        // The size is read on every pass, so a listener added during a callback is also called in
        // the same round.
        for(int i =0; i < listeners.size(); i++) {
            onlineConfigChangeListener = listeners.get(i);
            if (onlineConfigChangeListener != null) {
                onlineConfigChangeListener.onConfigChanged();
            }
        }
    }
}
