package com.cyvorio.rc.commons.services.voxeval;

/**
 * Told of the replay of an evaluated recording.
 */
public interface VoxEvalReplayListener {

    default void onReplayStart() {
    }

    default void onReplayStop() {
    }

    default void onReplayError(int errorCode) {
    }
}
