package com.solsabex.framework.error;

import android.text.TextUtils;

/**
 * Holds the app's {@link ErrorMap}. Without one, the server's message is shown as it came, or a
 * generic text when there is none.
 */
public class ErrorManager {

    private static final ErrorManager instance = new ErrorManager();

    private ErrorMap errorMap;

    public static ErrorManager getErrorManager() {
        return instance;
    }

    public void setErrorMap(ErrorMap errorMap) {
        this.errorMap = errorMap;
    }

    public String getErrorHint(String errorCode, String message) {
        if (errorMap != null) {
            return errorMap.getErrorHint(errorCode, message);
        }
        return TextUtils.isEmpty(message) ? "网络连接异常，请稍候再试!" : message;
    }
}
