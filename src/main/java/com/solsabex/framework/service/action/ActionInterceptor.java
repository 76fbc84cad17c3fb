package com.solsabex.framework.service.action;

import android.os.Bundle;

/** Hears the actions sent through {@link ActionService}. */
public interface ActionInterceptor {

    /** @return true when the action is handled and later interceptors shall not hear it. */
    boolean onAction(String action, Bundle params);
}
