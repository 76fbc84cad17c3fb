/*
 * A checked exception that carries an SDKError, so a thrower can pass the error along and the
 * catcher can read it back through getError.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;

public class SDKErrorException extends Exception {
    private SDKError error;

    public SDKErrorException(SDKError error) {
        this.error = error;
    }

    public SDKError getError() {
        return error;
    }
}
