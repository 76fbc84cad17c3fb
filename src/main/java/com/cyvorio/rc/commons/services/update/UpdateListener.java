package com.cyvorio.rc.commons.services.update;

/**
 * Told when a download started by the update service ends: its result code, the request code it
 * was started with, and this listener itself, so that it can remove itself. Listeners name the
 * member in three ways; each hands on to the next.
 */
public interface UpdateListener {

    default void onUpdateStateChanged(int state, int requestCode, UpdateListener listener) {
        onUpdateStateChange(state, requestCode, listener);
    }

    default void onUpdateStateChange(int state, int requestCode, UpdateListener listener) {
        onUpdate(state, requestCode, listener);
    }

    default void onUpdate(int state, int requestCode, UpdateListener listener) {
    }
}
