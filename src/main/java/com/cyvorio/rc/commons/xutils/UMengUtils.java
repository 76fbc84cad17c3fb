/*
 * Looks up the analytics service registered as "service_umeng" on the app context on each call and
 * passes calls on to it. Every public method does nothing when the app context or the service is
 * missing, so callers need no null checks and no call order.
 */
package com.cyvorio.rc.commons.xutils;

import com.cyvorio.rc.commons.services.UmengService;
import com.solsabex.framework.utils.BaseApp;

import java.util.HashMap;

/**
 * Counts an event in the analytics through the service "service_umeng".
 */
public class UMengUtils {

    private static UmengService getService() {
        BaseApp app = BaseApp.getAppContext();
        Object service = app == null ? null : app.getSystemService("service_umeng");
        // A missing service, or one of another type, gives null here instead of a cast failure.
        return service instanceof UmengService ? (UmengService) service : null;
    }

    /** Makes sure the analytics id of the device exists. */
    public static void init() {
        UmengService service = getService();
        if (service != null) {
            service.getUmid(BaseApp.getAppContext());
        }
    }

    public static void onEvent(String eventId) {
        UmengService service = getService();
        if (service != null) {
            service.onEvent(eventId);
        }
    }

    public static void onEvent(String eventId, HashMap<String, String> params) {
        UmengService service = getService();
        if (service != null) {
            // A null parameter map falls back to the plain event, so the event is still counted.
            if (params == null) {
                service.onEvent(eventId);
            } else {
                service.onEvent(eventId, params);
            }
        }
    }

}
