package com.cyvorio.rc.base.services.errorcode;

/**
 * Callback through which ErrorCodeObserver hands each reported error code to a subscriber.
 */
public interface ErrorCodeListener {
    void onErrorCode(String errorCode);
}
