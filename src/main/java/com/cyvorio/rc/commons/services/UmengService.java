package com.cyvorio.rc.commons.services;

import android.content.Context;

import java.util.HashMap;

/**
 * The service "service_umeng": the app's analytics events (UmengServiceImpl).
 */
public interface UmengService {

    void onEvent(String event);

    void onEvent(String event, HashMap<String, String> map);

    /** The analytics id of this device. */
    String getUmid(Context context);

    void releaseAll();

}
