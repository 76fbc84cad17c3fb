/*
 * Forwards analytics events to Umeng's MobclickAgent using the application context, and reads the
 * device UMID from UMConfigure; no per-call state is kept.
 */
package com.cyvorio.enmodule.base.service.umeng;

import android.content.Context;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.services.UmengService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class UmengServiceImpl implements UmengService {
    private static boolean initialized;

    @Override
    public void onEvent(String pageName) {
        MobclickAgent.onEvent(BaseApp.getAppContext(), pageName);
    }

    @Override
    public void onEvent(String event, HashMap<String, String> map) {
        // The map carries event attributes as string key-value pairs.
        MobclickAgent.onEvent(BaseApp.getAppContext(), event, map);
    }

    @Override
    public String getUmid(Context context) {
        return UMConfigure.getUMIDString(context);
    }

    @Override
    public void releaseAll() {

    }
}
