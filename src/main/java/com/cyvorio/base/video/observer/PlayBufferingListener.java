package com.cyvorio.base.video.observer;

/**
 * How much of the video is loaded.
 */
public interface PlayBufferingListener {
    /**
     * @param percentage 0 to 100
     */
    void onBufferingUpdate(float percentage);
}
