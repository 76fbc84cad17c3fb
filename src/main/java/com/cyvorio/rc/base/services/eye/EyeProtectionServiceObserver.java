package com.cyvorio.rc.base.services.eye;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners told when eye protection ends. The list is created lazily on the first add,
 * so remove and notify return early while it is still null. Adding skips duplicates, and notify
 * calls each non-null listener in list order.
 */
public class EyeProtectionServiceObserver {

    private List<OnAttemptToHideListener> listeners;

    public void addListener(OnAttemptToHideListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<OnAttemptToHideListener>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnAttemptToHideListener listener) {
        if (listeners == null) {
            return;
        }
        // Removes the first entry equal to the listener; because add skips duplicates, there is at
        // most one.
        listeners.remove(listener);
    }

    public void notifyAttemptToHide() {
        if (listeners == null) {
            return;
        }
        for (int i =0; i < listeners.size(); i++) {
            OnAttemptToHideListener listener = listeners.get(i);
            if (listener != null) {
                listener.onAttemptToHide();
            }
        }
    }

}
