package com.solsabex.framework.service.audio.listener;

public interface ProgressChangeListener {

    /** Position and length of the playing sound, in milliseconds. */
    void onProgressChange(long progress, long duration);
}
