/*
 * Stand-in for the one-tap phone number sign-in SDK (com.mobile.auth.gatewayauth), which no registry
 * serves here: a plain sign-in service that answers that one-tap sign-in is unavailable, so the app
 * falls back to its own login.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String content);

    void onTokenFailed(String content);
}
