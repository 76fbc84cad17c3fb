package com.cyvorio.rc.commons.services.voxeval;

/**
 * Told of a recording under evaluation: its start, its result (or a failed recording, with a null
 * result) and an evaluation error.
 */
public interface VoxEvalRecordListener {

    default void onRecordStart() {
    }

    default void onRecordResult(int status, boolean finish, String msg, VoxResult result) {
    }

    default void onRecordError(int errorCode) {
    }
}
