package com.cyvorio.base.service.upgrade;

import com.cyvorio.base.online.Version;

/**
 * Result of a version check.
 */
public interface CheckVersionListener {

    void onNewVersion(boolean watchNotify, Version version);

    /**
     * @param code 1: the installed version is current, 2: no usable version info
     */
    void onCheckResult(boolean watchNotify, int code);
}
