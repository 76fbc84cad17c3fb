package com.cyvorio.rc.commons.services.update;

/**
 * Told of a version check: the newer version when there is one, then how the check ended
 * (1 no newer version, 2 no usable answer, 3 a newer version was found).
 */
public interface CheckVersionListener {

    default void onNewVersion(boolean force, OnlineVersion version) {
        onVersionChecked(force, version);
    }

    default void onCheckFinish(boolean force, int code) {
        onCheckFailed(force, code);
    }

    /** The other names listeners implement. */
    default void onVersionChecked(boolean force, OnlineVersion version) {
    }

    default void onCheckFailed(boolean force, int code) {
    }
}
