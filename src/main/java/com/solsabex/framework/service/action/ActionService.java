/*
 * Keeps a list of interceptors and offers each action to them one at a time until one returns
 * true. Adding the same interceptor twice keeps a single entry, and releaseAll empties the list.
 */
package com.solsabex.framework.service.action;

import android.os.Bundle;

import com.solsabex.framework.service.BaseService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands app-wide actions ("action.fragment.create", ...) to the added interceptors, in the order
 * they were added, on the sender's thread.
 */
public class ActionService implements BaseService {

    /**
     * Copy-on-write, so an interceptor may add or remove interceptors during sendAction. The
     * running loop keeps the list as it stood when the loop began.
     */
    private final List<ActionInterceptor> interceptors = new CopyOnWriteArrayList<ActionInterceptor>();

    public void addInterceptor(ActionInterceptor interceptor) {
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public void removeInterceptor(ActionInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    public void sendAction(String action, Bundle params) {
        for (ActionInterceptor interceptor : interceptors) {
            if (interceptor.onAction(action, params)) {
                return;
            }
        }
    }

    @Override
    public void releaseAll() {
        interceptors.clear();
    }
}
