/*
 * Callback run by CardServiceObserver.notifyPiecesInfoChanged after setPiecesNum stores a new
 * pieces count.
 */
package com.cyvorio.rc.commons.services.card;

public interface PiecesInfoUpdateListener {

    void onPiecesInfoUpdated();
}
