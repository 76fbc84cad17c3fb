/*
 * Plays one background sound at a time on a single MediaPlayer, remembering which owner started it
 * and whether this service paused it. play stops the previous sound before anything else, so at
 * most one player is held; stop(ownerId) lets an owner stop only its own sound, and pause and
 * resume pair through the paused flag. The sound switch read by isEnabled gates both play and
 * resume, and setAudioEnabled pauses or resumes as it flips.
 */
package com.cyvorio.rc.commons.services.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

/**
 * The app's background audio on one MediaPlayer. Whether sound is on is kept under the preference
 * "isSoundOn"; while it is off, nothing plays.
 */
public class AudioServiceGradedImpl implements AudioServiceGraded {

    /**
     * Null when nothing is loaded; set only after a successful start.
     */
    private MediaPlayer player;

    private String ownerId;

    /**
     * True only between a pause() of a playing sound and the next resume() or stop(); resume needs
     * it, so a sound that was never paused here is not restarted.
     */
    private boolean paused;

    /** Whether another player holds the sound for this owner, so that it is not resumed. */
    public boolean isOtherAudioPlaying(String ownerId) {
        return false;
    }

    @Override
    public void play(String ownerId, String path, boolean loop) {
        // Releases the previous sound even when this call plays nothing, so a switched-off sound
        // or an empty path still silences it.
        stop();
        if (!isEnabled() || TextUtils.isEmpty(path)) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // Absolute file paths and URLs go to the player directly; any other path, e.g.
            // "sounds/bg.mp3", is opened from the app's assets.
            if (path.startsWith("/") || path.contains("://")) {
                mediaPlayer.setDataSource(path);
            } else {
                AssetFileDescriptor fd = BaseApp.getAppContext().getAssets().openFd(path);
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            }
            mediaPlayer.setLooping(loop);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            return;
        }
        player = mediaPlayer;
        this.ownerId = ownerId;
        paused = false;
    }

    @Override
    public void stop(String ownerId) {
        // TextUtils.equals also matches two nulls, so a sound started with a null owner is stopped
        // by stop(null).
        if (TextUtils.equals(ownerId, this.ownerId)) {
            stop();
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        ownerId = null;
        paused = false;
    }

    @Override
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    @Override
    public void resume() {
        if (player != null && paused && isEnabled() && !isOtherAudioPlaying(ownerId)) {
            player.start();
            paused = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public boolean isEnabled() {
        // Sound counts as on until the preference is first set.
        return AppPreferences.getBoolean("isSoundOn", true);
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        AppPreferences.setBoolean("isSoundOn", enabled);
        if (!enabled) {
            pause();
        } else {
            resume();
        }
    }

    @Override
    public void releaseAll() {
        stop();
    }
}
