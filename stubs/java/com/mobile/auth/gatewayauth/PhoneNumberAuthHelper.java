/*
 * Stand-in for the one-tap phone number sign-in SDK (com.mobile.auth.gatewayauth), which no registry
 * serves here: a plain sign-in service that answers that one-tap sign-in is unavailable, so the app
 * falls back to its own login.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.InitResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    /** The code given when the device can't sign in with its phone number. */
    public static final String CODE_UNAVAILABLE = "600008";

    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** No mobile-network sign-in is to be had here. */
    public InitResult checkAuthEnvEnable() {
        return new InitResult(false);
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
    }

    public void getLoginToken(int timeout) {
        if (listener == null) {
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", CODE_UNAVAILABLE);
            ret.put("msg", "one-tap sign-in is not available");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onTokenFailed(ret.toString());
    }

    public void quitAuthActivity() {
    }
}
