/*
 * Implements IntegralService by creating one IntegralObserver in the constructor and returning
 * that same instance from getIntegralObserver; releaseAll has an empty body.
 */
package com.cyvorio.rc.modules.blockade.service;

import com.cyvorio.rc.commons.services.integral.IntegralObserver;
import com.cyvorio.rc.commons.services.integral.IntegralService;

public class IntegralServiceImpl implements IntegralService {


    private IntegralObserver integralObserver;

    public IntegralServiceImpl() {
        integralObserver = new IntegralObserver();

    }


    @Override
    public void releaseAll() {

    }

    @Override
    public IntegralObserver getIntegralObserver() {
        return integralObserver;
    }


}
