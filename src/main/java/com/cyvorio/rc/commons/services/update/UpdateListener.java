package com.cyvorio.rc.commons.services.update;

/**
 * Told when a download started by the update service ends: its result code, the request code it
 * was started with, and this listener itself, so that it can remove itself.
 */
public interface UpdateListener {

    default void onUpdateStateChanged(int state, int requestCode, UpdateListener listener) {
    }
}
