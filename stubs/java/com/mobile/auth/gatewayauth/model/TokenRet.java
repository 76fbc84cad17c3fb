/*
 * Stand-in for the one-tap phone number sign-in SDK (com.mobile.auth.gatewayauth), which no registry
 * serves here: a plain sign-in service that answers that one-tap sign-in is unavailable, so the app
 * falls back to its own login.
 * The sign-in answer as JSON parses into it.
 */
package com.mobile.auth.gatewayauth.model;

public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
