package com.solsabex.framework.config;

import com.solsabex.framework.utils.BaseApp;

import java.io.File;

/** Settings of the framework itself. */
public class FrameworkConfig {

    private static final FrameworkConfig config = new FrameworkConfig();

    public static FrameworkConfig getConfig() {
        return config;
    }

    /** The framework's own folder in the app's private storage. */
    public File getAppRootDir() {
        File dir = new File(BaseApp.getAppContext().getFilesDir(), "framework");
        dir.mkdirs();
        return dir;
    }
}
