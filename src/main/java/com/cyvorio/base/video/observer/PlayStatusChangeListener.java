package com.cyvorio.base.video.observer;

/**
 * Playback state of a {@link com.cyvorio.base.video.VideoPlayController}: 0 stopped,
 * 1 preparing, 2 playing, 3 prepared, 4 paused, 5 completed.
 */
public interface PlayStatusChangeListener {
    void onPlayStatusChange(int status);
}
