/*
 * Passes play-state events on to the registered OnPlayStatusListener objects. Each notify method
 * calls the matching callback on every listener, in the order they were added. A listener must not
 * add or remove listeners inside a callback, since changing the ArrayList during iteration throws
 * ConcurrentModificationException.
 */
package com.cyvorio.rc.commons.widgets;

import java.util.ArrayList;
import java.util.List;

public class PlayStatusObserver {
    private List<OnPlayStatusListener> listeners = new ArrayList<OnPlayStatusListener>();

    /**
     * Duplicates are not checked, so a listener added twice is called twice. removeListener drops
     * one occurrence.
     */
    public void addListener(OnPlayStatusListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnPlayStatusListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void notifyStart() {
        for (OnPlayStatusListener item : listeners) {
            item.onStart();
        }
    }

    public void notifyPause() {
        for (OnPlayStatusListener item : listeners) {
            item.onPause();
        }
    }

    public void notifyResume() {
        for (OnPlayStatusListener item : listeners) {
            item.onResume();
        }
    }

    public void notifyStop() {
        for (OnPlayStatusListener item : listeners) {
            item.onStop();
        }
    }

    public void notifyComplete() {
        for (OnPlayStatusListener item : listeners) {
            item.onComplete();
        }
    }

    public void notifyError(){
        for (OnPlayStatusListener item : listeners){
            item.onError();
        }
    }

    public interface OnPlayStatusListener {
        public void onStart();
        public void onPause();
        public void onResume();
        public void onStop();
        public void onComplete();
        public void onError();
    }
}
