package com.cyvorio.rc.base.video;

/**
 * What a video control view tells its screen about the playback.
 */
public interface IStatusChangeListener {

    /**
     * The playback was stopped; the control shows its start state again.
     */
    void onReset();

    void onPlayStart();

    void onPlayStop();

    void onFullScreenChanged(boolean fullScreen);

    /**
     * The user moved the seek bar; the video loads from there.
     */
    void onBufferingStart();

    void onPrepared();

    void onCompleted();

    /**
     * The video goes on after a pause.
     */
    void onBufferingEnd();
}
