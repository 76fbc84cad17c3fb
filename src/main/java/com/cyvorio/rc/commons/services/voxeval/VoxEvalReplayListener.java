package com.cyvorio.rc.commons.services.voxeval;

/**
 * Told of the replay of an evaluated recording.
 */
public interface VoxEvalReplayListener {

    void onReplayStart();

    void onReplayStop();

    void onReplayError(int errorCode);
}
