package com.cyvorio.rc.commons.player.utils;

import android.os.Bundle;

/**
 * What a play screen (through, PK, arena, S question) tells the screen that holds it: the page is
 * loaded, the round is over, and its result. The arena's screens are told the result by
 * onPlayFinish and the end by onPlayExit; the others by onResult and onQuit; the AI homework's by
 * onResultReceived, onPlayFinished and onPlayExit. A screen overrides the calls it acts on.
 */
public interface PlayListener<T> {

    /**
     * The play page is loaded and shown.
     */
    default void onLoaded() {
    }

    /**
     * The round's result.
     */
    default void onResult(T result) {
    }

    /**
     * The result, with the arguments of the play screen.
     */
    default void onResultWithArgs(Bundle bundle, T result) {
    }

    /**
     * The student left the round.
     */
    default void onQuit() {
    }

    /**
     * The arena round's result, with the arguments of the play screen.
     */
    default void onPlayResult(Bundle bundle, T result) {
    }

    /**
     * The arena round is over with this result.
     */
    default void onPlayFinish(T result) {
    }

    /**
     * The arena round ended; its answers go in.
     */
    default void onPlayExit() {
    }

    /**
     * The AI homework's result, with the arguments of the play screen.
     */
    default void onResultReceived(Bundle bundle, T result) {
    }

    /**
     * The AI homework's play is over and its result shown.
     */
    default void onPlayFinished() {
    }

    /**
     * The AI homework could not be played.
     */
    default void onPlayFailed(Object error) {
    }
}
