/*
 * Keeps two listener lists, one for recording events and one for replay events, and passes each
 * notify call to every listener in the matching list. Adding ignores null and any listener already
 * present, so each listener hears an event once. Every notify loop walks a copy of its list, so a
 * listener may add or remove listeners while it is being told.
 */
package com.cyvorio.rc.commons.services.voxeval;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each event of the evaluation service to the listeners added here, as the service hands
 * it to the listener of the call.
 */
public class VoxEvalObserver {

    /**
     * Listeners are kept in the order they were added; removing one that is not in the list does
     * nothing.
     */
    private final List<VoxEvalRecordListener> recordListeners = new ArrayList<VoxEvalRecordListener>();

    private final List<VoxEvalReplayListener> replayListeners = new ArrayList<VoxEvalReplayListener>();

    public void addRecordListener(VoxEvalRecordListener listener) {
        if (listener != null && !recordListeners.contains(listener)) {
            recordListeners.add(listener);
        }
    }

    public void removeRecordListener(VoxEvalRecordListener listener) {
        recordListeners.remove(listener);
    }

    public void addReplayListener(VoxEvalReplayListener listener) {
        if (listener != null && !replayListeners.contains(listener)) {
            replayListeners.add(listener);
        }
    }

    public void removeReplayListener(VoxEvalReplayListener listener) {
        replayListeners.remove(listener);
    }

    public void notifyRecordStart() {
        // Because the loop walks a copy, a listener removed during it still hears this event, and
        // one added during it hears only later events.
        for (VoxEvalRecordListener listener : new ArrayList<VoxEvalRecordListener>(recordListeners)) {
            listener.onRecordStart();
        }
    }

    public void notifyRecordResult(int status, boolean finish, String msg, VoxResult result) {
        for (VoxEvalRecordListener listener : new ArrayList<VoxEvalRecordListener>(recordListeners)) {
            listener.onRecordResult(status, finish, msg, result);
        }
    }

    /** A failed recording: told as a result without a VoxResult. */
    public void notifyRecordError(int error, boolean finish, String msg) {
        notifyRecordResult(error, finish, msg, null);
    }

    public void notifyError(int errorCode) {
        // This goes to onRecordError, unlike notifyRecordError, which goes to onRecordResult.
        for (VoxEvalRecordListener listener : new ArrayList<VoxEvalRecordListener>(recordListeners)) {
            listener.onRecordError(errorCode);
        }
    }

    public void notifyReplayStart() {
        // Replay events go only to the replay list; a record listener never hears them.
        for (VoxEvalReplayListener listener : new ArrayList<VoxEvalReplayListener>(replayListeners)) {
            listener.onReplayStart();
        }
    }

    public void notifyReplayStop() {
        for (VoxEvalReplayListener listener : new ArrayList<VoxEvalReplayListener>(replayListeners)) {
            listener.onReplayStop();
        }
    }

    public void notifyReplayError(int errorCode) {
        for (VoxEvalReplayListener listener : new ArrayList<VoxEvalReplayListener>(replayListeners)) {
            listener.onReplayError(errorCode);
        }
    }
}
