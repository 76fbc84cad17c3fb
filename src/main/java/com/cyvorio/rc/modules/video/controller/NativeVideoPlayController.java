/*
 * Plays one URL in a VideoView and reports integer states through the base class: preparation sets
 * 2, starting sets 3 and completion sets 5. play() only posts message 1 to a Handler on the main
 * looper, whose handleMessage routes it through dispatchMessage to startPlayback, so the VideoView
 * is started on the main thread. startPlayback proceeds only in state 0 or 5; in any other state
 * it records a pending request, which the completion listener uses to restart playback once the
 * current video ends. The URL used is whatever setVideoUrl stored when the message is handled.
 */
package com.cyvorio.rc.modules.video.controller;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.VideoView;

import com.solsabex.framework.clientlog.LogUtil;

public class NativeVideoPlayController extends VideoPlayController {

    private VideoView videoView;
    private String videoUrl = "";
    private long seekPosition = 0;
    private boolean pendingPlayback = false;
    private Handler eventHandler;

    public NativeVideoPlayController(VideoView mVideoView) {
        videoView = mVideoView;
        initListeners();
    }

    private void initListeners() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(2);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.log("video_player", "播放结束");
                // State 5 is set before the pending check so that the startPlayback call below
                // passes its state test instead of deferring again.
                setState(5);
                if (pendingPlayback) {
                    pendingPlayback = false;
                    startPlayback();
                }
            }
        });

        eventHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                NativeVideoPlayController.this.dispatchMessage(msg);
            }
        };
    }


    @Override
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public void play() {
        if (eventHandler != null) {
            Message msg = eventHandler.obtainMessage(1);
            eventHandler.sendMessage(msg);
        }
    }


    public void dispatchMessage(Message msg) {
        if (msg.what == 1) {
            startPlayback();
        }
    }

    private void startPlayback() {
        // defer until idle (0) or finished (5)
        if (state != 0 && state != 5) {
            pendingPlayback = true;
            return;
        }
        if (videoView == null) {
            return;
        }
        videoView.setVideoURI(Uri.parse(videoUrl));
        if (seekPosition > 0) {
            seekPosition = 0;
        }
        videoView.start();
        videoView.requestFocus();
        setState(3);
    }
}
