package com.cyvorio.rc.commons.services.card;

/**
 * Registered through CardServiceObserver.addCardInfoListener; called after study-card values
 * change.
 */
public interface CardInfoUpdateListener {

    void onCardInfoUpdated();
}
