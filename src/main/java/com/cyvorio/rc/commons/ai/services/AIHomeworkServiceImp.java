package com.cyvorio.rc.commons.ai.services;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;

/**
 * The AI homework service: the app names the addresses to read and save the homework at. The
 * unfinished homework read is kept under the preference "ai_homework_restore".
 */
public abstract class AIHomeworkServiceImp implements AIHomeworkService {

    public abstract String getRestoreUrl();

    public abstract String getSaveUrl();

    @Override
    public void restore() {
        new Thread() {
            @Override
            public void run() {
                BaseObject result = new DataAcquirer<BaseObject>().get(getRestoreUrl(), new BaseObject());
                if (result != null && result.isAvailable()) {
                    AppPreferences.setValue("ai_homework_restore", result.getJSON());
                }
            }
        }.start();
    }
}
