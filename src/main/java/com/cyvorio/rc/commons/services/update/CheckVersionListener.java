package com.cyvorio.rc.commons.services.update;

/**
 * Told of a version check: the newer version when there is one, then how the check ended
 * (1 no newer version, 2 no usable answer, 3 a newer version was found).
 */
public interface CheckVersionListener {

    default void onNewVersion(boolean force, OnlineVersion version) {
    }

    default void onCheckFinish(boolean force, int code) {
    }
}
