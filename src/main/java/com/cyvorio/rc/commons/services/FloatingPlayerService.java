package com.cyvorio.rc.commons.services;

import com.solsabex.framework.service.BaseService;

/**
 * The service "com.knownbox.parent_floating_player_service": the small player that floats over
 * the pages while a listening course plays (FloatingPlayerServiceImpl).
 */
public interface FloatingPlayerService extends BaseService {

    FloatingPlayerServiceObserver getObserver();

    void setPlayerVisibility(int visibility);

    void togglePlay();

    /** Hides the player and pauses. */
    void closePlayer();

    void pausePlayback();

    /** Resumes playing when the player is shown next. */
    void markResumable();

    /** Opens the course's play page. */
    void openAudioPage();

    /** Folds the player to its cover. */
    void collapse();
}
