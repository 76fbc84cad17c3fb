package com.cyvorio.rc.commons.services.card;

/**
 * Registered through CardServiceObserver.addCardInfoListener; called after study-card values
 * change.
 */
public interface CardInfoUpdateListener {

    default void onCardInfoUpdated() {
        onCardInfoUpdate();
    }

    /** The other name listeners implement. */
    default void onCardInfoUpdate() {
    }
}
