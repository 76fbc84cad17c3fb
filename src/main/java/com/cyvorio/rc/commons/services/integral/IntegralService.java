package com.cyvorio.rc.commons.services.integral;

import com.solsabex.framework.service.BaseService;

/**
 * The service "com.cyvorio.wb_integral": tells the screens that show the user's integral of each
 * change (modules.blockade.service.IntegralServiceImpl).
 */
public interface IntegralService extends BaseService {

    IntegralObserver getIntegralObserver();

}
