package com.solsabex.framework.utils;

import java.io.File;

public class BaseFileUtils {

    /** The folder {@code name} under {@code parent}, made (with its parents) if missing. */
    public static File getDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
