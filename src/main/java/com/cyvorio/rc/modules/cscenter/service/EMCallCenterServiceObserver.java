/*
 * Holds the listener list for login and logout events and calls each registered listener in order
 * of registration.
 */
package com.cyvorio.rc.modules.cscenter.service;

import java.util.ArrayList;
import java.util.List;

public class EMCallCenterServiceObserver {
    private List<EMStateChangeListener> listeners = new ArrayList<>();

    public void addListener(EMStateChangeListener listener) {
        // Duplicates are judged by equals through contains, so adding the same listener twice
        // registers it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EMStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyLoggedIn() {
        for (EMStateChangeListener listener : listeners) {
            listener.onLoggedIn();
        }
    }

    public void notifyLoggedOut() {
        // Goes by index and skips null entries when dispatching logout.
        for (int i= 0; i < listeners.size(); i++) {
            EMStateChangeListener listener = listeners.get(i);
            if (listener != null) {
                listener.onLoggedOut();
            }
        }
    }
}
