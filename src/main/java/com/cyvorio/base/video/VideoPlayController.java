/*
 * Base for video players: subclasses implement the playback commands and report back through the
 * protected notify methods, which pass status codes, buffering and errors to at most one listener
 * of each kind and skip any that is null. play sets the path and then starts, and resume only
 * calls start, so both depend on the subclass's start coping with a video that is not yet
 * prepared.
 */
package com.cyvorio.base.video;

import com.cyvorio.base.video.observer.PlayBufferingListener;
import com.cyvorio.base.video.observer.PlayErrorListener;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;

/**
 * Plays a video and tells its listeners the playback status (see {@link PlayStatusChangeListener}),
 * the buffering and errors.
 */
public abstract class VideoPlayController {

    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_PREPARING = 1;
    /**
     * The numbers don't follow playback order (PLAYING is 2, PREPARED is 3), so a check such as
     * status >= STATUS_PLAYING does not mean "prepared or later".
     */
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_PREPARED = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_COMPLETED = 5;

    private PlayStatusChangeListener statusListener;
    private PlayBufferingListener bufferingListener;
    private PlayErrorListener errorListener;

    /**
     * Each setter replaces the previous listener; passing null silences that kind of event.
     */
    public void setOnPlayStatusChangeListener(PlayStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnPlayBufferingListener(PlayBufferingListener listener) {
        bufferingListener = listener;
    }

    public void setOnPlayErrorListener(PlayErrorListener listener) {
        errorListener = listener;
    }

    protected void notifyStatus(int status) {
        if (statusListener != null) {
            statusListener.onPlayStatusChange(status);
        }
    }

    protected void notifyBuffering(float percentage) {
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(percentage);
        }
    }

    protected void notifyError(int what, int extra) {
        if (errorListener != null) {
            errorListener.onError(what, extra);
        }
    }

    public abstract void setVideoPath(String path);

    public abstract void start();

    /**
     * Plays the video at this path from its start.
     */
    public void play(String path) {
        setVideoPath(path);
        start();
    }

    public abstract void pause();

    /**
     * Goes on after {@link #pause()}.
     */
    public void resume() {
        start();
    }

    public abstract void stop();

    public abstract void seekTo(int msec);

    public abstract boolean isPlaying();
}
