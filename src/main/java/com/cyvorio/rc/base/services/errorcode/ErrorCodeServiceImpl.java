/*
 * Reports error codes by forwarding each one to the single ErrorCodeObserver created in the
 * constructor. Subscribers register on that observer through getObserver. releaseAll has nothing
 * to release and does nothing.
 */
package com.cyvorio.rc.base.services.errorcode;

public class ErrorCodeServiceImpl implements ErrorCodeService {
    private ErrorCodeObserver observer;

    public ErrorCodeServiceImpl() {
        observer = new ErrorCodeObserver();
    }

    @Override
    public void reportErrorCode(String errorCode) {
        if (getObserver() != null) {
            getObserver().dispatchErrorCode(errorCode);
        }
    }

    @Override
    public ErrorCodeObserver getObserver() {
        return observer;
    }

    @Override
    public void releaseAll() {
    }
}
