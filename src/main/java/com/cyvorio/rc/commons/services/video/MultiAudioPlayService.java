package com.cyvorio.rc.commons.services.video;

import com.solsabex.framework.service.BaseService;

/**
 * The service "srv_multi_video_play": two players side by side, a primary one (a video's own
 * sound, whose progress is reported) and a secondary one (e.g. music under it).
 */
public interface MultiAudioPlayService extends BaseService {

    /** Told of the primary player's position (ms) and state (1 playing, 2 paused). */
    interface OnProcessUpdateListener {
        void onProcessUpdate(int position, int playState);
    }

    void setOnProcessUpdateListener(OnProcessUpdateListener updateListener);

    /** Loads a source (asset name, file or http URL) into the primary or the secondary player. */
    void prepare(String linkId, String source, boolean primary);

    /** Starts the primary or the secondary player. */
    void play(String itemId, String source, boolean primary);

    /** Pauses both players. */
    void pause();

    void setVolume(float leftVolume, float rightVolume, boolean primary);

    /** Moves to a position and pauses again once the primary player passes stopPosition (-1: never). */
    void seekTo(int position, int stopPosition, boolean primary);
}
