package com.cyvorio.rc.commons.services;

/**
 * The service "srv_bg_audio_graded": the app's background music and sound effects. Each sound is
 * played for an owner (usually the screen's class name), which can stop it again; a newer sound
 * takes the place of the one playing.
 */
public interface AudioServiceGraded {

    /** Plays a sound: a path in the assets ("music/...") or a file or URL. */
    void play(String ownerId, String path, boolean loop);

    /** Stops the sound if this owner played it. */
    void stop(String ownerId);

    void stop();

    void pause();

    /** Goes on with the paused sound. */
    void resume();

    boolean isPlaying();

    boolean isEnabled();

    void setAudioEnabled(boolean enabled);

    void releaseAll();

    default void resumeMusic(String ownerId) {
        resume();
    }

}
