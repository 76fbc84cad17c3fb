package com.cyvorio.rc.commons.xutils;

import com.cyvorio.base.service.log.BoxLogServerImpl;
import com.solsabex.framework.utils.BaseApp;

import java.util.HashMap;

/**
 * The app's own event log: each event goes to the log service "srv_log", and, when asked, also
 * to the analytics (UMengUtils).
 */
public class BoxLogUtils {

    public static void logEvent(String eventId) {
        logEvent(eventId, null, false);
    }

    /**
     * Logs an event with its parameters (may be null); withAnalytics also counts it in the
     * analytics.
     */
    public static void logEvent(String eventId, HashMap<String, String> params, boolean withAnalytics) {
        BaseApp app = BaseApp.getAppContext();
        Object service = app == null ? null : app.getSystemService("srv_log");
        if (service instanceof BoxLogServerImpl) {
            ((BoxLogServerImpl) service).logEvent(eventId, params);
        }
        if (withAnalytics) {
            UMengUtils.onEvent(eventId, params);
        }
    }

}
