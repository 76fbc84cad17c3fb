/*
 * Lays out a horizontal bar with a play button, a stretching title and a zoom button, and drives
 * the IjkVideoView attached with setVideoView. Play clicks go to the video and zoom clicks go to
 * the IVideoViewControlAction. The video's playback observer updates the play button's text and
 * forwards each event to the IStatusChangeListener. The zoom button shows mZoomStatus, which only
 * setZoomStatus changes; a click does not change it, so the screen has to call setZoomStatus after
 * it zooms.
 */
package com.cyvorio.enmodule.widgets.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.base.video.ijkplayer.IjkVideoView;

/**
 * The English module's video controls: the video's title, a play/pause button and a zoom button
 * (full screen or back); the video's playback is told to the status listener.
 */
public class VideoViewControlViewImpl extends LinearLayout implements IVideoViewControlView, View.OnClickListener {

    private final TextView mTitleView;
    private final Button mPlayButton;
    private final Button mZoomButton;
    private IjkVideoView mVideoView;
    private IVideoViewControlAction mControlAction;
    /**
     * Starts at IN; the constructor passes it to setZoomStatus so the zoom button has text from
     * the start.
     */
    private IVideoViewControlAction.Status mZoomStatus = IVideoViewControlAction.Status.IN;
    private IStatusChangeListener mStatusListener;

    public VideoViewControlViewImpl(Context context) {
        this(context, null);
    }

    public VideoViewControlViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mPlayButton = new Button(context);
        mPlayButton.setText("播放");
        mPlayButton.setOnClickListener(this);
        mTitleView = new TextView(context);
        mZoomButton = new Button(context);
        mZoomButton.setOnClickListener(this);
        addView(mPlayButton);
        // Zero width with weight 1 lets the title take whatever space the two buttons leave.
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mZoomButton);
        setZoomStatus(mZoomStatus);
    }

    @Override
    public void setup(String title) {
        mTitleView.setText(title);
    }

    @Override
    public void setVideoView(IjkVideoView videoView) {
        mVideoView = videoView;
        if (videoView == null) {
            return;
        }
        // The callbacks read mStatusListener when they fire, so a listener set after setVideoView
        // still gets them.
        videoView.setPlaybackObserver(new IjkVideoView.PlaybackObserver() {
            @Override
            public void onPrepared() {
                if (mStatusListener != null) {
                    // onPreparing is only ever sent here with true, just before onPrepared.
                    mStatusListener.onPreparing(true);
                    mStatusListener.onPrepared();
                }
            }

            @Override
            public void onStarted() {
                mPlayButton.setText("暂停");
                if (mStatusListener != null) {
                    // A start reaches the listener as onStart, then onPlaying; onResume is not
                    // sent anywhere in this class.
                    mStatusListener.onStart();
                    mStatusListener.onPlaying();
                }
            }

            @Override
            public void onPaused() {
                mPlayButton.setText("播放");
                if (mStatusListener != null) {
                    mStatusListener.onPause();
                }
            }

            @Override
            public void onCompleted() {
                mPlayButton.setText("播放");
                if (mStatusListener != null) {
                    mStatusListener.onCompletion();
                }
            }

            @Override
            public void onStopped() {
                mPlayButton.setText("播放");
                if (mStatusListener != null) {
                    mStatusListener.onStop();
                }
            }

            // Buffering progress is not forwarded.
            @Override
            public void onBufferingUpdate(int percent) {
            }

            @Override
            public void onError(int what, int extra) {
                // An error reaches the listener as onStop, the same call a stop makes.
                if (mStatusListener != null) {
                    mStatusListener.onStop();
                }
            }
        });
    }

    @Override
    public void setControlAction(IVideoViewControlAction controlAction) {
        mControlAction = controlAction;
    }

    @Override
    public void setZoomStatus(IVideoViewControlAction.Status status) {
        mZoomStatus = status;
        mZoomButton.setText(status == IVideoViewControlAction.Status.IN ? "全屏" : "退出全屏");
    }

    @Override
    public void setOnStatusChangeListener(IStatusChangeListener listener) {
        mStatusListener = listener;
    }

    @Override
    public void start() {
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    @Override
    public void pause() {
        // Only a playing video is paused, so a pause before start or after completion does
        // nothing.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Override
    public void release() {
        if (mVideoView != null) {
            mVideoView.release(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mPlayButton) {
            // The choice follows isPlaying rather than the button's text; with no video view
            // attached, both branches do nothing.
            if (mVideoView != null && mVideoView.isPlaying()) {
                pause();
            } else {
                start();
            }
        } else if (v == mZoomButton && mControlAction != null) {
            // IN asks the screen to zoomIn and OUT to zoomOut; with no action set, the click is
            // ignored.
            if (mZoomStatus == IVideoViewControlAction.Status.IN) {
                mControlAction.zoomIn();
            } else {
                mControlAction.zoomOut();
            }
        }
    }
}
