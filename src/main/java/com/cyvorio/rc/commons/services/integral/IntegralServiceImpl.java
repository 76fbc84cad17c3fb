package com.cyvorio.rc.commons.services.integral;

/**
 * The app's integral service: one observer for the whole app.
 */
public class IntegralServiceImpl implements IntegralService {

    private final IntegralObserver observer = new IntegralObserver();

    @Override
    public IntegralObserver getIntegralObserver() {
        return observer;
    }
}
