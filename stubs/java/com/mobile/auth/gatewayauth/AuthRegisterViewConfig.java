/*
 * Stand-in for the one-tap phone number sign-in SDK (com.mobile.auth.gatewayauth), which no registry
 * serves here: a plain sign-in service that answers that one-tap sign-in is unavailable, so the app
 * falls back to its own login.
 * A view that the app adds to the sign-in screen.
 */
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {
    private final View view;
    private final int rootViewId;

    private AuthRegisterViewConfig(Builder builder) {
        view = builder.view;
        rootViewId = builder.rootViewId;
    }

    public static class Builder {
        private View view;
        private int rootViewId;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            this.rootViewId = rootViewId;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(this);
        }
    }
}
