package com.cyvorio.base.service.upgrade;

import com.solsabex.framework.service.BaseService;

/**
 * Checks the server for a newer version of the app.
 */
public interface UpgradeService extends BaseService {

    UpgradeServiceObserver getObserver();
}
