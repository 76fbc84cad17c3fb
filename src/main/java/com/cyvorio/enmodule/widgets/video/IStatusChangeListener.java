package com.cyvorio.enmodule.widgets.video;

/**
 * What a video control view tells its screen about the playback.
 */
public interface IStatusChangeListener {

    void onStart();

    void onPrepared();

    void onPause();

    void onResume();

    void onCompletion();

    void onStop();

    void onPlaying();

    void onPreparing(boolean isReady);
}
