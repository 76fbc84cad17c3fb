package com.cyvorio.rc.commons.services;

/**
 * Told of the floating player's course: progress, play state and the section's cover.
 */
public interface FloatingPlayerChangeListener {

    void onProgressChange(long progress, long duration);

    void onPlayingChanged(boolean playing);

    void onPlay();

    void onPause();

    void onSectionChanged(String coverUrl);
}
