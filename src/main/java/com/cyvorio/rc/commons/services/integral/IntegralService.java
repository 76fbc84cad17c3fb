package com.cyvorio.rc.commons.services.integral;

import com.solsabex.framework.service.BaseService;

/**
 * The service "com.cyvorio.wb_integral": tells the screens that show the user's integral of each
 * change (modules.blockade.service.IntegralServiceImpl). The default members are the other names its callers use.
 */
public interface IntegralService extends BaseService {

    IntegralObserver getIntegralObserver();

    default IntegralObserver getIntegralNotifier() {
        return getIntegralObserver();
    }

    default IntegralObserver getObserver() {
        return getIntegralObserver();
    }

    default IntegralObserver getIntegralManager() {
        return getIntegralObserver();
    }

    default IntegralObserver getIntegralHelper() {
        return getIntegralObserver();
    }

    default IntegralObserver getIntegralInfo() {
        return getIntegralObserver();
    }
}
