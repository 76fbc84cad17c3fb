/*
 * Hosts a SurfaceView or TextureView as its only child and plays a file path or URI on it through
 * an AndroidMediaPlayer. openVideo builds a fresh player for each open, wires its callbacks to
 * both the PlaybackObserver and the screen's listeners, and prepares it asynchronously; prepared,
 * startWhenPrepared and seekWhenPrepared hold requests made before preparation ends and replay
 * them in the prepared callback. The render view's callbacks and openVideo both attach the
 * display, so whichever of surface and player exists second connects them. stopPlayback drops the
 * player but keeps the path, which start reopens.
 */
package com.cyvorio.base.video.ijkplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays a video file or address on a surface or texture view. Start, pause and seek may be asked
 * before the video is prepared; they take effect once it is.
 */
public class IjkVideoView extends FrameLayout {

    /**
     * Any value other than RENDER_TEXTURE_VIEW passed to setRender gives a SurfaceView.
     */
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;
    /**
     * error code when the video can't be opened
     */
    public static final int ERROR_OPEN_FAILED = -1004;

    /**
     * Playback events for a controller, besides the listeners set by the screen.
     */
    public interface PlaybackObserver {
        void onPrepared();

        void onStarted();

        void onPaused();

        void onCompleted();

        void onStopped();

        void onBufferingUpdate(int percent);

        void onError(int what, int extra);
    }

    private IMediaPlayer player;
    private String path;
    private View renderView;
    private SurfaceHolder surfaceHolder;
    private Surface surface;
    /**
     * True only from the player's prepared callback until the next release; commands and getters
     * treat the player as not ready without it.
     */
    private boolean prepared;
    /**
     * Set by start and cleared by pause, completion, error and release(true); the prepared
     * callback starts playback when it is still set.
     */
    private boolean startWhenPrepared;
    /**
     * A seek position in ms held while not prepared; setVideoPath resets it to 0, and values of 0
     * or less are not applied.
     */
    private int seekWhenPrepared;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private PlaybackObserver observer;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRender(RENDER_SURFACE_VIEW);
    }

    public void setRender(int render) {
        if (renderView != null) {
            removeView(renderView);
        }
        // The old view's holder and surface are forgotten; the new view's callbacks fill one of
        // them in once its surface exists.
        surfaceHolder = null;
        surface = null;
        if (render == RENDER_TEXTURE_VIEW) {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    surface = new Surface(texture);
                    if (player != null) {
                        player.setSurface(surface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    // Detaching the player first keeps it from drawing into the Surface released
                    // next; returning true lets TextureView release the SurfaceTexture itself.
                    if (player != null) {
                        player.setSurface(null);
                    }
                    if (surface != null) {
                        surface.release();
                    }
                    surface = null;
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            renderView = textureView;
        } else {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surfaceHolder = holder;
                    if (player != null) {
                        player.setDisplay(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Clearing the holder keeps a later openVideo from attaching a destroyed
                    // surface.
                    surfaceHolder = null;
                    if (player != null) {
                        player.setDisplay(null);
                    }
                }
            });
            renderView = surfaceView;
        }
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setPlaybackObserver(PlaybackObserver observer) {
        this.observer = observer;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setVideoPath(String path) {
        this.path = path;
        // A new path drops a seek meant for the previous video, but startWhenPrepared is kept, so
        // a start asked for earlier still applies.
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        // release(false) frees any earlier player but keeps a pending start, so calling start
        // before or after setVideoPath both end in playback.
        release(false);
        if (path == null) {
            return;
        }
        player = new AndroidMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                if (observer != null) {
                    observer.onPrepared();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                // The stored seek is not cleared here; only setVideoPath resets it.
                if (seekWhenPrepared > 0) {
                    mp.seekTo(seekWhenPrepared);
                }
                // Going through start() rather than mp.start() also sends onStarted to the
                // observer.
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                startWhenPrepared = false;
                if (observer != null) {
                    observer.onCompleted();
                }
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                startWhenPrepared = false;
                if (observer != null) {
                    observer.onError(what, extra);
                }
                // The result goes back to the player as whether the error was handled; with no
                // screen listener it is false.
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (observer != null) {
                    observer.onBufferingUpdate(percent);
                }
            }
        });
        try {
            // A leading slash is read as a file path; anything else, such as an http or content
            // address, goes through Uri.parse with no headers.
            if (path.startsWith("/")) {
                player.setDataSource(path);
            } else {
                player.setDataSource(getContext(), Uri.parse(path), null);
            }
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            } else if (surface != null) {
                player.setSurface(surface);
            }
            player.setScreenOnWhilePlaying(true);
            // Preparation runs asynchronously, so prepared stays false until the callback and
            // commands arriving in between are held in the pending fields.
            player.prepareAsync();
        } catch (Exception e) {
            // Failures while setting the source or preparing are reported as ERROR_OPEN_FAILED
            // with extra 0 to both the observer and the screen listener.
            if (observer != null) {
                observer.onError(ERROR_OPEN_FAILED, 0);
            }
            if (onErrorListener != null) {
                onErrorListener.onError(player, ERROR_OPEN_FAILED, 0);
            }
        }
    }

    public void start() {
        // The flag is set first so that, if the player is not yet prepared, the prepared callback
        // starts playback; a missing player is reopened from the kept path.
        startWhenPrepared = true;
        if (player == null) {
            openVideo();
        }
        if (player != null && prepared) {
            player.start();
            if (observer != null) {
                observer.onStarted();
            }
        }
    }

    public void pause() {
        startWhenPrepared = false;
        // Before preparation this only cancels the pending start; onPaused is sent only when a
        // playing player was paused.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            if (observer != null) {
                observer.onPaused();
            }
        }
    }

    public void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        // 0 is returned while there is no prepared player, both before preparation and after a
        // stop.
        return player != null && prepared ? (int) player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && prepared ? (int) player.getDuration() : 0;
    }

    /**
     * Stops and releases the player; the video path is kept for a later start.
     */
    public void stopPlayback() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
        }
        // release(true) also clears the pending start, while path is kept, so a later start()
        // reopens the same video.
        release(true);
        if (observer != null) {
            observer.onStopped();
        }
    }

    /**
     * Releases the player.
     *
     * @param clearTargetState also forget a start asked for before the video was prepared
     */
    public void release(boolean clearTargetState) {
        if (player != null) {
            // The player is reset and released, then nulled so that start() and openVideo build a
            // new one.
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
        if (clearTargetState) {
            startWhenPrepared = false;
        }
    }
}
