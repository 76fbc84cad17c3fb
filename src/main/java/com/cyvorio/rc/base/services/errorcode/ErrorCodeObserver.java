/*
 * Keeps an ordered list of error-code listeners with no duplicates and calls each non-null one in
 * turn when a code is dispatched. After every callback the dispatch loop looks the current
 * listener up again, so a listener can remove itself without the next one being skipped.
 */
package com.cyvorio.rc.base.services.errorcode;

import java.util.ArrayList;
import java.util.List;

public class ErrorCodeObserver {
    private List<ErrorCodeListener> listeners;

    public ErrorCodeObserver() {
        listeners = new ArrayList<ErrorCodeListener>();
    }

    /**
     * contains compares with equals, so adding the same listener twice keeps one entry and it is
     * called once per dispatch.
     */
    public void addListener(ErrorCodeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ErrorCodeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void dispatchErrorCode(String errorCode) {
        for (int i = 0; i < listeners.size(); i++) {
            ErrorCodeListener listener = listeners.get(i);
            if (listener != null) {
                listener.onErrorCode(errorCode);
                // Continue after the listener's current position; if it removed itself,
                // the next entry has moved into slot i.
                int index = listeners.indexOf(listener);
                // Example: if the listener in slot 2 removes itself, indexOf returns -1 and i
                // becomes 1. The loop's increment then revisits slot 2, which now holds the next
                // listener.
                i = index >= 0 ? index : i - 1;
            }
        }
    }
}
