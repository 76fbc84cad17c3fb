/*
 * Adapts an IjkVideoView to the VideoPlayController contract: commands go straight to the view,
 * and the view's PlaybackObserver callbacks come back here and become status, buffering and error
 * notifications for the controller's listeners. The constructor registers this controller as the
 * view's observer, replacing any observer set before.
 */
package com.cyvorio.base.video;

import com.cyvorio.base.video.ijkplayer.IjkVideoView;

/**
 * Plays the video through an {@link IjkVideoView}.
 */
public class VideoIJKPlayController extends VideoPlayController implements IjkVideoView.PlaybackObserver {

    private final IjkVideoView videoView;

    public VideoIJKPlayController(IjkVideoView videoView) {
        this.videoView = videoView;
        videoView.setPlaybackObserver(this);
    }

    @Override
    public void setVideoPath(String path) {
        // PREPARING is reported before the view opens the path, so a listener sees it ahead of the
        // PREPARED status or the error that opening can trigger.
        notifyStatus(STATUS_PREPARING);
        videoView.setVideoPath(path);
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void stop() {
        videoView.stopPlayback();
    }

    @Override
    public void seekTo(int msec) {
        videoView.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void onPrepared() {
        notifyStatus(STATUS_PREPARED);
    }

    @Override
    public void onStarted() {
        notifyStatus(STATUS_PLAYING);
    }

    @Override
    public void onPaused() {
        notifyStatus(STATUS_PAUSED);
    }

    @Override
    public void onCompleted() {
        notifyStatus(STATUS_COMPLETED);
    }

    @Override
    public void onStopped() {
        notifyStatus(STATUS_STOPPED);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // The int percent widens to the float that the buffering listener takes.
        notifyBuffering(percent);
    }

    @Override
    public void onError(int what, int extra) {
        notifyError(what, extra);
    }
}
