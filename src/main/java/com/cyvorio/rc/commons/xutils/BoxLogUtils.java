package com.cyvorio.rc.commons.xutils;

import com.cyvorio.base.service.log.BoxLogServerImpl;
import com.solsabex.framework.utils.BaseApp;

import java.util.HashMap;

/**
 * The app's own event log: each event goes to the log service "srv_log", and, when asked, also
 * to the analytics (UMengUtils). The other names are those its callers use.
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

    public static void onEvent(String eventId) {
        logEvent(eventId);
    }

    public static void onEvent(String eventId, HashMap<String, String> params, boolean withAnalytics) {
        logEvent(eventId, params, withAnalytics);
    }

    public static void log(String eventId) {
        logEvent(eventId);
    }

    public static void log(String eventId, HashMap<String, String> params, boolean withAnalytics) {
        logEvent(eventId, params, withAnalytics);
    }

    public static void logSimpleEvent(String eventId) {
        logEvent(eventId);
    }

    public static void recordLog(String eventId) {
        logEvent(eventId);
    }

    public static void recordLog(String eventId, HashMap<String, String> params, boolean withAnalytics) {
        logEvent(eventId, params, withAnalytics);
    }

    public static void recordEvent(String eventId) {
        logEvent(eventId);
    }

    public static void reportEvent(String eventId, HashMap<String, String> params, boolean withAnalytics) {
        logEvent(eventId, params, withAnalytics);
    }

    public static void logEventWithParams(String eventId, HashMap<String, String> params, boolean withAnalytics) {
        logEvent(eventId, params, withAnalytics);
    }

    public static void onEventWithParams(String eventId, HashMap<String, String> params, boolean withAnalytics) {
        logEvent(eventId, params, withAnalytics);
    }

    public static void trackEvent(String eventId, HashMap<String, String> params, boolean withAnalytics) {
        logEvent(eventId, params, withAnalytics);
    }

    public static void logParams(String eventId, HashMap<String, String> params, boolean withAnalytics) {
        logEvent(eventId, params, withAnalytics);
    }

    public static void sendLog(String eventId, HashMap<String, String> params, boolean withAnalytics) {
        logEvent(eventId, params, withAnalytics);
    }

    public static void logEventParams(String eventId, HashMap<String, String> params, boolean withAnalytics) {
        logEvent(eventId, params, withAnalytics);
    }
}
