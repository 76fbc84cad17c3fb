package com.cyvorio.base.service.upgrade;

import com.solsabex.framework.service.BaseService;
import com.cyvorio.base.online.Version;

/**
 * Checks the server for a newer version of the app.
 */
public interface UpgradeService extends BaseService {

    UpgradeServiceObserver getObserver();

    /**
     * Fetches the latest version from the server (blocking).
     */
    Version getLatestVersion();
}
