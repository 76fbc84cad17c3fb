package com.cyvorio.rc.commons.services.voxeval;

/**
 * Told of the replay of an evaluated recording. Listeners name the members onPlayStart,
 * onPlayFinish and onPlayError as well; each of the first names hands on to the second.
 */
public interface VoxEvalReplayListener {

    default void onReplayStart() {
        onPlayStart();
    }

    default void onReplayStop() {
        onPlayFinish();
    }

    default void onReplayError(int errorCode) {
        onPlayError(errorCode);
    }

    default void onPlayStart() {
    }

    default void onPlayFinish() {
    }

    default void onPlayError(int errorCode) {
    }
}
