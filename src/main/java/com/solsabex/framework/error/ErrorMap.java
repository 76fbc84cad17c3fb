package com.solsabex.framework.error;

/** Turns a server error code and the server's message into the text shown to the user. */
public interface ErrorMap {

    String getErrorHint(String errorCode, String message);
}
