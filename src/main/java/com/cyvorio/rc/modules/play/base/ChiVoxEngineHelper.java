/*
 * Lazily creates a single shared holder for one ChiVox Engine using double-checked locking. The
 * volatile field makes the published instance visible to other threads. The Activity argument
 * matters only on the first call, and the constructor does not use it. The engine stays null until
 * setEngine is called.
 */
package com.cyvorio.rc.modules.play.base;

import android.app.Activity;

import com.chivox.core.Engine;

/**
 * ChiVox引擎管理类
 *
 */

public class ChiVoxEngineHelper {

    private volatile static ChiVoxEngineHelper instance;

    private Engine engine;

    private ChiVoxEngineHelper(Activity activity) {

    }
    public static ChiVoxEngineHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (ChiVoxEngineHelper.class) {
                if (instance == null) {
                    instance = new ChiVoxEngineHelper(activity);
                }
            }
        }
        return instance;
    }

    public Engine getEngine() {
        return engine;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }
}
