/*
 * Keeps two separate listener lists, one for version checks and one for downloads, each ignoring
 * null and repeated adds; the update service calls the notify methods and every listener in the
 * matching list hears each result.
 */
package com.cyvorio.rc.commons.services.update;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the update service's results to the listeners added here.
 */
public class UpdateServiceObserver {

    private final List<CheckVersionListener> checkVersionListeners = new ArrayList<CheckVersionListener>();

    private final List<UpdateListener> updateListeners = new ArrayList<UpdateListener>();

    public void addCheckVersionListener(CheckVersionListener listener) {
        if (listener != null && !checkVersionListeners.contains(listener)) {
            checkVersionListeners.add(listener);
        }
    }

    public void removeCheckVersionListener(CheckVersionListener listener) {
        checkVersionListeners.remove(listener);
    }

    public void addUpdateListener(UpdateListener listener) {
        if (listener != null && !updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    public void removeUpdateListener(UpdateListener listener) {
        updateListeners.remove(listener);
    }

    public void notifyNewVersion(boolean force, OnlineVersion version) {
        // Iterates a copy, so listeners may be added or removed from inside a callback without
        // breaking the loop.
        for (CheckVersionListener listener : new ArrayList<CheckVersionListener>(checkVersionListeners)) {
            listener.onNewVersion(force, version);
        }
    }

    public void notifyCheckFinish(boolean force, int code) {
        for (CheckVersionListener listener : new ArrayList<CheckVersionListener>(checkVersionListeners)) {
            listener.onCheckFinish(force, code);
        }
    }

    public void notifyDownloadFinish(int code, int requestCode) {
        for (UpdateListener listener : new ArrayList<UpdateListener>(updateListeners)) {
            // Each listener is passed itself, so it can call removeUpdateListener from
            // onUpdateStateChanged; the copy keeps the loop going after such a removal. Every
            // listener hears every finished download, so requestCode tells which download it was.
            listener.onUpdateStateChanged(code, requestCode, listener);
        }
    }
}
