package com.cyvorio.rc.commons.services;

/**
 * The service "srv_bg_audio_graded": the app's background music and sound effects. Each sound is
 * played for an owner (usually the screen's class name), which can stop it again; a newer sound
 * takes the place of the one playing. The default members are the other names its callers use.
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

    default void startPlay(String ownerId, String path, boolean loop) {
        play(ownerId, path, loop);
    }

    default void playMusic(String ownerId, String path, boolean loop) {
        play(ownerId, path, loop);
    }

    default void stopPlay(String ownerId) {
        stop(ownerId);
    }

    default void stopBgAudio(String ownerId) {
        stop(ownerId);
    }

    default void release(String ownerId) {
        stop(ownerId);
    }

    default void stopPlay() {
        stop();
    }

    default void stopBgAudio() {
        stop();
    }

    default void stopBackgroundMusic() {
        stop();
    }

    default void pauseMusic() {
        pause();
    }

    default void pauseBgMusic() {
        pause();
    }

    default void resumeMusic() {
        resume();
    }

    default void resumeMusic(String ownerId) {
        resume();
    }

    default void resumeBgMusic() {
        resume();
    }

    default void playBgAudio() {
        resume();
    }

    default void playBackgroundMusic() {
        resume();
    }

    default void setSoundEnabled(boolean enabled) {
        setAudioEnabled(enabled);
    }
}
