package com.cyvorio.rc.commons.services.voxeval;

/**
 * Told of a recording under evaluation: its start, its result (or a failed recording, with a null
 * result) and an evaluation error. Listeners name the members onStart, onResult and onError as
 * well; each of the first names hands on to the second.
 */
public interface VoxEvalRecordListener {

    default void onRecordStart() {
        onStart();
    }

    default void onRecordResult(int status, boolean finish, String msg, VoxResult result) {
        onResult(status, finish, msg, result);
    }

    default void onRecordError(int errorCode) {
        onError(errorCode);
    }

    default void onStart() {
    }

    default void onResult(int status, boolean finish, String msg, VoxResult result) {
    }

    default void onError(int errorCode) {
    }
}
