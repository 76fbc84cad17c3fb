package com.cyvorio.base.video.observer;

/**
 * The video could not be played.
 */
public interface PlayErrorListener {
    void onError(int what, int extra);
}
