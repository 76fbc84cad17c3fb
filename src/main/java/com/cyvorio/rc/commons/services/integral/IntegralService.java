package com.cyvorio.rc.commons.services.integral;

/**
 * The service "com.cyvorio.wb_integral": tells the screens that show the user's integral of each
 * change (IntegralServiceImpl). The default members are the other names its callers use.
 */
public interface IntegralService {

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
