/*
 * Service contract for reporting an error code and for reaching the observer that passes it to
 * listeners.
 */
package com.cyvorio.rc.base.services.errorcode;

import com.solsabex.framework.service.BaseService;

public interface ErrorCodeService extends BaseService {
    void reportErrorCode(String errorCode);

    ErrorCodeObserver getObserver();
}
