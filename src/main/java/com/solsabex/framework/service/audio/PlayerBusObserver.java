/*
 * Keeps three listener lists (status, progress and seek). PlayerBusService, in the same package,
 * calls the package-private notify methods, and each listener in the matching list is called in
 * the order it was added. Null and duplicate listeners are dropped on add.
 */
package com.solsabex.framework.service.audio;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.service.audio.listener.SeekCompleteListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the player bus, and how they are told.
 */
public class PlayerBusObserver {

    /**
     * Copy-on-write lists, so a listener may remove itself inside its callback without breaking
     * the notify loop that is calling it.
     */
    private final List<PlayStatusChangeListener> statusListeners = new CopyOnWriteArrayList<PlayStatusChangeListener>();
    private final List<ProgressChangeListener> progressListeners = new CopyOnWriteArrayList<ProgressChangeListener>();
    private final List<SeekCompleteListener> seekListeners = new CopyOnWriteArrayList<SeekCompleteListener>();

    public void addPlayStatusChangeListener(PlayStatusChangeListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removePlayStatusChangeListener(PlayStatusChangeListener listener) {
        statusListeners.remove(listener);
    }

    /**
     * Another name for addPlayStatusChangeListener; it reaches only the status list, not the
     * progress or seek lists.
     */
    public void addListener(PlayStatusChangeListener listener) {
        addPlayStatusChangeListener(listener);
    }

    public void removeListener(PlayStatusChangeListener listener) {
        removePlayStatusChangeListener(listener);
    }

    public void addProgressChangeListener(ProgressChangeListener listener) {
        if (listener != null && !progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public void removeProgressChangeListener(ProgressChangeListener listener) {
        progressListeners.remove(listener);
    }

    public void addSeekCompleteListener(SeekCompleteListener listener) {
        if (listener != null && !seekListeners.contains(listener)) {
            seekListeners.add(listener);
        }
    }

    public void removeSeekCompleteListener(SeekCompleteListener listener) {
        seekListeners.remove(listener);
    }

    /**
     * Package-private, so only code in this package fires events. A listener that throws stops the
     * listeners after it from hearing the event and passes the exception to the caller.
     */
    void notifyStatusChange(Song song, int status) {
        for (PlayStatusChangeListener l : statusListeners) {
            l.onStatusChange(song, status);
        }
    }

    void notifyProgressChange(long progress, long duration) {
        for (ProgressChangeListener l : progressListeners) {
            l.onProgressChange(progress, duration);
        }
    }

    void notifySeekTo(long position) {
        for (SeekCompleteListener l : seekListeners) {
            l.onSeekTo(position);
        }
    }

    /**
     * Goes to the same seek listeners that heard onSeekTo: false comes at once from seekTo when no
     * seek can start, and true comes later from the player's seek callback.
     */
    void notifySeekComplete(boolean success) {
        for (SeekCompleteListener l : seekListeners) {
            l.onSeekComplete(success);
        }
    }
}
