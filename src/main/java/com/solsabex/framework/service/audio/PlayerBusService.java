/*
 * Drives one MediaPlayer at a time: play frees any old player, picks a source and prepares it
 * asynchronously, and the MediaPlayer callbacks then move the status on. Every change of status
 * goes through setStatus, which stores it and tells the status listeners along with the current
 * song. Callbacks from a player that has since been replaced compare it with the player field and
 * do nothing. pause, resume, seekTo and requestProgress act only in the states they check, and do
 * nothing otherwise.
 */
package com.solsabex.framework.service.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.BaseService;
import com.solsabex.framework.utils.HttpHelper;
import com.solsabex.framework.utils.UiThreadHandler;

import java.io.File;
import java.io.IOException;

/**
 * The app's one audio player ("player_bus"): plays a {@link Song} through Android's MediaPlayer
 * and tells the listeners of {@link #getPlayStatusObserver()} of its states
 * ({@link StatusCode}), its progress (on {@link #requestProgress()}) and its seeks. Playing a new
 * song ends the one before.
 */
public class PlayerBusService implements BaseService {

    private final PlayerBusObserver observer = new PlayerBusObserver();

    private MediaPlayer player;
    private Song song;
    /**
     * Changed only through setStatus, so listeners hear every change.
     */
    private int status = StatusCode.STATUS_IDLE;

    /**
     * These five getters all return the same observer, so listeners added through any of them hear
     * the same events.
     */
    public PlayerBusObserver getPlayStatusObserver() {
        return observer;
    }

    public PlayerBusObserver getStatusObserver() {
        return observer;
    }

    public PlayerBusObserver getPlayerObserver() {
        return observer;
    }

    public PlayerBusObserver getPlayerBusServiceObserver() {
        return observer;
    }

    public PlayerBusObserver getPlayerBusListener() {
        return observer;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Plays the song: from its local file when that exists; an online song with a local path is
     * first fetched into that file (on a worker thread), one without is streamed.
     */
    public void play(final Song song) {
        // The old player is freed first and the field is cleared, so its callbacks fail their p ==
        // player check.
        release();
        this.song = song;
        // The song is already set here, so listeners of PREPARING see the song that is loading.
        setStatus(StatusCode.STATUS_PREPARING);
        final String localPath = song.getLocalPath();
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            prepareAndStart(localPath);
        } else if (song.isOnline() && !TextUtils.isEmpty(localPath)) {
            // The download blocks, so it runs on its own thread; its result is applied on the UI
            // thread.
            new Thread("player_bus_fetch") {
                @Override
                public void run() {
                    final boolean fetched = HttpHelper.download(song.getUrl(), localPath, null);
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips starting if another song was played meanwhile or stop()
                            // cleared the song. For example, play(A) then stop() before the fetch
                            // ends leaves song null, so nothing starts. A failed fetch falls back
                            // to streaming the URL.
                            if (PlayerBusService.this.song == song && player == null) {
                                prepareAndStart(fetched ? localPath : song.getUrl());
                            }
                        }
                    });
                }
            }.start();
        } else if (song.isOnline()) {
            prepareAndStart(song.getUrl());
        } else {
            // An offline song with no local file has no source, so play ends in ERROR.
            setStatus(StatusCode.STATUS_ERROR);
        }
    }

    private void prepareAndStart(String source) {
        final MediaPlayer mp = new MediaPlayer();
        // Set before the callbacks are added, so their p == player checks match this new player.
        player = mp;
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p == player) {
                    p.start();
                    setStatus(StatusCode.STATUS_PLAYING);
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p == player) {
                    setStatus(StatusCode.STATUS_COMPLETED);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p == player) {
                    release();
                    setStatus(StatusCode.STATUS_ERROR);
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // onCompletion.
                return true;
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer p) {
                if (p == player) {
                    observer.notifySeekComplete(true);
                }
            }
        });
        try {
            mp.setDataSource(source);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release();
            setStatus(StatusCode.STATUS_ERROR);
        }
    }

    public void pause() {
        if (player != null && status == StatusCode.STATUS_PLAYING) {
            player.pause();
            setStatus(StatusCode.STATUS_PAUSED);
        }
    }

    /** Goes on after {@link #pause()}. */
    public void resume() {
        if (player != null && status == StatusCode.STATUS_PAUSED) {
            player.start();
            setStatus(StatusCode.STATUS_PLAYING);
        }
    }

    /** Ends the song and frees the player. */
    public void stop() {
        // PREPARING with no player is the case of a fetch still running. Clearing song here makes
        // that fetch's callback skip starting.
        if (player != null || status == StatusCode.STATUS_PREPARING) {
            release();
            setStatus(StatusCode.STATUS_STOPPED);
            song = null;
        }
    }

    public void stopPlay() {
        stop();
    }

    /** Moves to {@code position} milliseconds; the seek listeners hear when it is done. */
    public void seekTo(long position) {
        // Seek listeners always hear onSeekTo, even when the seek is refused at once just below.
        observer.notifySeekTo(position);
        if (player != null && (status == StatusCode.STATUS_PLAYING || status == StatusCode.STATUS_PAUSED
                || status == StatusCode.STATUS_COMPLETED)) {
            // MediaPlayer takes int milliseconds, so the long position is narrowed here.
            player.seekTo((int) position);
        } else {
            observer.notifySeekComplete(false);
        }
    }

    /** Tells the progress listeners where the song is now. */
    public void requestProgress() {
        // The check leaves out PREPARING and COMPLETED, so a progress request in those states is
        // silently ignored.
        if (player != null && (status == StatusCode.STATUS_PLAYING || status == StatusCode.STATUS_PAUSED)) {
            observer.notifyProgressChange(player.getCurrentPosition(), player.getDuration());
        }
    }

    @Override
    public void releaseAll() {
        stop();
    }

    /**
     * The field is cleared before the release, so callbacks arriving meanwhile fail their p ==
     * player check. Does nothing when there is no player.
     */
    private void release() {
        MediaPlayer mp = player;
        player = null;
        if (mp != null) {
            mp.release();
        }
    }

    private void setStatus(int status) {
        this.status = status;
        observer.notifyStatusChange(song, status);
    }
}
